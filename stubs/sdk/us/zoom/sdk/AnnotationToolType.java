// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public enum AnnotationToolType {
    ANNO_TOOL_NONE_DRAWING, ANNO_TOOL_TYPE_PEN, ANNO_TOOL_TYPE_HIGHLIGHTER, ANNO_TOOL_TYPE_AUTO_ARROW2, ANNO_TOOL_TYPE_SPOTLIGHT, ANNO_TOOL_TYPE_ERASER;
}
