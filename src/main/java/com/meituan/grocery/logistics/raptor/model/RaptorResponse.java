/*
 * Holds a response's command, result code, message and duration, each bound to a JSON key of the
 * same name through Gson's SerializedName annotation. The fields start as empty strings, code 0
 * and duration -1, and the two string setters turn null into an empty string.
 */
package com.meituan.grocery.logistics.raptor.model;

import com.google.gson.annotations.SerializedName;

public class RaptorResponse
{
    @SerializedName(value = "command")
    private String command = "";

    @SerializedName(value = "code")
    private int code = 0;

    @SerializedName(value = "message")
    private String message = "";

    @SerializedName(value = "duration")
    private long duration = -1;

    public RaptorResponse()
    {
    }

    public String getCommand()
    {
        return command;
    }

    public void setCommand(String command)
    {
        this.command = command;
        // A null argument is stored as "", so a caller of getCommand after setCommand(null) gets
        // an empty string, not null.
        if (this.command == null)
        {
            this.command = "";
        }
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
        // Same null-to-empty rule as setCommand.
        if (this.message == null)
        {
            this.message = "";
        }
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }
}
