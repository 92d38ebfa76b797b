package com.ellelor.communication.command;

/**
 * Sends one queued command when CommandCache reaches it.
 */
public interface CommandCallback {
	void send();
}
