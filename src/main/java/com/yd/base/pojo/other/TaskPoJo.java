package com.yd.base.pojo.other;

import java.io.Serializable;

/**
 * A task of the task wall, handed to the task's screen.
 */
public class TaskPoJo implements Serializable {
    public String taskId;
    /** reminder shown when leaving the task unfinished */
    public String remind;
    /** reading time the task needs, in ms */
    public int costTime;
    public int completionNum;
    public int maxCompletionNum;
}
