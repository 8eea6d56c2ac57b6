/*
 * Callback contract: an implementer receives each progress update as a Message through
 * progressUpdate.
 */
package com.example.ehiddenbrain_v03.pojo;

public interface DownloadListener {

	public void progressUpdate(Message m);
	
}
