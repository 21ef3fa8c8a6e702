package com.welvilin.travle;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays React Native's part for the tests: a ReactApplicationContext with a current activity and no
 * JS runtime. It records the events native code sends through RCTEventEmitter, answers
 * Arguments.createMap / createArray with Java-only maps (the real ones need React Native's native
 * library) until close(), and gives the themed context view managers are created with.
 */
public class ReactHost extends ReactApplicationContext implements AutoCloseable {

    /** An event sent to JavaScript: the view's tag, the event name and its payload. */
    public static final class Event {
        public final int targetTag;
        public final String name;
        public final WritableMap payload;

        Event(int targetTag, String name, WritableMap payload) {
            this.targetTag = targetTag;
            this.name = name;
            this.payload = payload;
        }
    }

    /** A promise that keeps what it was resolved or rejected with. */
    public static final class Result implements Promise {
        public Object value;
        public String code;
        public Throwable error;
        public boolean rejected;

        @Override public void resolve(Object value) { this.value = value; }
        @Override public void reject(String code, String message) { fail(code, new Exception(message)); }
        @Override public void reject(String code, Throwable throwable) { fail(code, throwable); }
        @Override public void reject(String code, String message, Throwable throwable) { fail(code, throwable); }
        @Override public void reject(Throwable throwable) { fail(null, throwable); }
        @Override public void reject(Throwable throwable, WritableMap userInfo) { fail(null, throwable); }
        @Override public void reject(String code, WritableMap userInfo) { fail(code, null); }
        @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { fail(code, throwable); }
        @Override public void reject(String code, String message, WritableMap userInfo) { fail(code, new Exception(message)); }
        @Override public void reject(String code, String message, Throwable throwable, WritableMap userInfo) { fail(code, throwable); }
        @Override public void reject(String message) { fail(null, new Exception(message)); }

        private void fail(String code, Throwable throwable) {
            rejected = true;
            this.code = code;
            this.error = throwable;
        }
    }

    public final List<Event> events = new ArrayList<>();
    private final MockedStatic<Arguments> arguments;

    public ReactHost(Activity activity) {
        super(activity.getApplication());
        onHostResume(activity);
        arguments = Mockito.mockStatic(Arguments.class);
        arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
        arguments.when(Arguments::createArray).thenAnswer(invocation -> new JavaOnlyArray());
    }

    /** The context React Native creates views with; its events reach this host. */
    public ThemedReactContext themed() {
        final ReactHost host = this;
        return new ThemedReactContext(this, getCurrentActivity()) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                return host.getJSModule(jsInterface);
            }
        };
    }

    @Override
    public boolean hasActiveCatalystInstance() {
        return true;
    }

    @Override
    public boolean hasActiveReactInstance() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) new RCTEventEmitter() {
            @Override
            public void receiveEvent(int targetTag, String eventName, WritableMap event) {
                events.add(new Event(targetTag, eventName, event));
            }

            @Override
            public void receiveTouches(String eventName, WritableArray touches, WritableArray changedIndices) {
            }
        };
    }

    @Override
    public void close() {
        arguments.close();
    }
}
