/*
 * Plain data holder for one recorded touch sample, filled through setters. Each field carries a
 * FieldKey name, and the reporter converts the whole object to JSON with JsonUtils before upload.
 */
package com.ishumei.payload;

public class TouchEvent {

    public void setSize(float size) {
        this.size = size;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Pressure and size are copied from the MotionEvent, or are -1 when no event was given; time
     * is wall-clock milliseconds when the sample was queued.
     */
    @FieldKey(name = "pr")
    private float pressure;
    @FieldKey(name = "e")
    private String elementId;
    @FieldKey(name = "se")
    private String action;
    @FieldKey(name = "id")
    private String pageId;
    @FieldKey(name = "s")
    private int sequence;
    @FieldKey(name = "t")
    private long time;
    @FieldKey(name = "sz")
    private float size;
}
