/*
 * Declares an empty class with no fields or methods.
 */
package com.dalrevex.app;

public class UnionEncryptUtil
{
}
