/*
 * Turns the raw status string into a Status value; any value other than the exact names "starting"
 * or "ready", including null, becomes startup_error.
 */
package com.ixdavel.ife.model;

public class ServerStatus {

    private String status;

    public Status getStatus(){

        Status result;
        if (Status.starting.name().equals(status)){
            result = Status.starting;
        } else if(Status.ready.name().equals(status)) {
            result = Status.ready;
        } else {
            result = Status.startup_error;
        }

        return result;
    }


    public enum Status {
        starting, ready, startup_error
    }

}
