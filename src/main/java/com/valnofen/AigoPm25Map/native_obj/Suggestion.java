package com.valnofen.aigopm25map.native_obj;

/**
 * One suggestion for the current AQI: the action type (Constant.SUGGEST_TYPE_*), whether to do it,
 * and the advice text.
 */
public class Suggestion {
    /**
     * Holds a Constant.SUGGEST_TYPE_* value; action is the do-or-don't text for that type.
     */
    private int actionType;
    private String action;
    private String suggestion;

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
