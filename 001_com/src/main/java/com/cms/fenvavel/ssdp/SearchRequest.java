package com.cms.fenvavel.ssdp;

/**
 * An SSDP M-SEARCH request; the given line names the search target ("ST:...").
 */
public class SearchRequest {

	private final String searchTarget;

	public SearchRequest(String searchTarget) {
		this.searchTarget = searchTarget;
	}

	@Override
	public String toString() {
		return "M-SEARCH * HTTP/1.1\r\n" + "HOST: 239.255.255.250:1900\r\n" + "MAN: \"ssdp:discover\"\r\n" + "MX: 1\r\n"
				+ searchTarget + "\r\n\r\n";
	}
}
