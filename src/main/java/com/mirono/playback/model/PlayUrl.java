/*
 * A plain bean of three strings set one at a time; status is text, so callers compare it as a
 * string such as "0" rather than as a number.
 */
package com.mirono.playback.model;

/**
 * A play or advert authorisation: status "0" with the URL to play, "-12" for a paid program.
 */
public class PlayUrl {
	private String status;
	private String resultdesc;
	private String return_url;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setResultdesc(String resultdesc) {
		this.resultdesc = resultdesc;
	}

	public String getReturn_url() {
		return return_url;
	}

	public void setReturn_url(String return_url) {
		this.return_url = return_url;
	}

}
