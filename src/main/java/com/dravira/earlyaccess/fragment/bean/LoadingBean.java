/*
 * Mutable state for a loading indicator: whether it is shown, an optional message and a load type.
 * It has no Gson annotations and is changed through its setters.
 */
package com.dravira.earlyaccess.fragment.bean;

public final class LoadingBean
{
    public static final int LOAD_TYPE_0 = 0;
    public static final int LOAD_TYPE_1 = 1;

    private boolean shown;
    private String message;

    /**
     * Starts at LOAD_TYPE_0; setLoadType accepts any int, not only the two constants.
     */
    private int loadType = LOAD_TYPE_0;

    public int getLoadType()
    {
        return loadType;
    }

    public String getMessage()
    {
        return message;
    }

    public boolean isShown()
    {
        return shown;
    }

    @Override
    public String toString()
    {
        return "LoadingBean{" +
                "isShow=" + shown +
                ", msg='" + message + '\'' +
                ", loadType=" + loadType +
                '}';
    }

    public void setLoadType(int loadType)
    {
        this.loadType = loadType;
    }

    public void setShown(boolean shown)
    {
        this.shown = shown;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
