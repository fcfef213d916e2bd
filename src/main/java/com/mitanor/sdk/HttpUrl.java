/*
 * Holds the base web and API URLs plus the game id in one shared instance, created by the nested
 * holder class the first time getInstance runs. Every caller reads and overwrites the same fields,
 * so a setter's change is visible everywhere.
 */
package com.mitanor.sdk;

/**
 * 配置url管理类
 */
public class HttpUrl {
	private String h5HostUrl = "https://web.example/";
	private String hostUrl = "https://api.example/";

	private String gameId;

	private HttpUrl() {}

	public static final HttpUrl getInstance() {
		return HttpUrlHolder.INSTANCE;
	}

	private static class HttpUrlHolder {
		private static final HttpUrl INSTANCE = new HttpUrl();
	}

	public String getH5HostUrl() {
		return h5HostUrl;
	}

	public void setH5HostUrl(String h5HostUrl) {
		this.h5HostUrl = h5HostUrl;
	}

	public String getHostUrl() {
		return hostUrl;
	}

	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

}
