/*
 * The lifecycle states that ChapterManager moves a chapter through.
 */
package com.fenvitec.shantu.data;

/**
 * Download state of a chapter; stored in the database by name().
 */
public enum State {
	WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
}
