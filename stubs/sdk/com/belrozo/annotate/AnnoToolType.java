// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.annotate;

public enum AnnoToolType {
    ANNO_TOOL_TYPE_PEN, ANNO_TOOL_TYPE_HIGHLIGHTER, ANNO_TOOL_TYPE_SPOTLIGHT, ANNO_TOOL_TYPE_ERASER, ANNO_TOOL_TYPE_AUTO_ARROW2;
}
