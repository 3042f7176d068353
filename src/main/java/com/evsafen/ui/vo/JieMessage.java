package com.evsafen.ui.vo;

/**
 * A message from the remote config. time identifies it.
 */
public class JieMessage {

    public String title = "";
    public String data = "";
    public String time = "";
}
