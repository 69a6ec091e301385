package com.selrivo.android.detail;

/**
 * One row of time_history: the preview timer of the magazine named name. completed 0 means the
 * preview may still be used.
 */
public class TimeModel {

    private int id;
    private String name;
    private int minute;
    private int second;
    private int completed;

    public TimeModel(int id, String name, int minute, int second, int completed) {
        this.id = id;
        this.name = name;
        this.minute = minute;
        this.second = second;
        this.completed = completed;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public int getCompleted() {
        return completed;
    }
}
