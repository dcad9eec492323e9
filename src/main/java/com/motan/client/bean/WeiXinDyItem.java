/*
 * Wraps one feed article's content: the title and source address come with the data, while the
 * read flag alone can change.
 */
package com.motan.client.bean;

/**
 * One article of the reads feed; isRead is set on the client from the read history.
 */
public class WeiXinDyItem {
	private Content content;

	public Content getContent() {
		return content;
	}

	public static class Content {
		private String title;
		private String sourceurl;
		/**
		 * False by default; setIsRead is the only way it changes.
		 */
		private boolean isRead;

		public String getTitle() {
			return title;
		}

		public String getSourceurl() {
			return sourceurl;
		}

		public boolean isRead() {
			return isRead;
		}

		public void setIsRead(boolean isRead) {
			this.isRead = isRead;
		}
	}
}
