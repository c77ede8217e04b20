/*
 * Stand-in for the phone's SMS network (not the network itself): MicroEmulator
 * opens an sms:// address through this class. send hands each message on to a
 * local outbox file, named by the system property sms.outbox (default
 * sms-outbox.txt in the working directory): its address on one line, then its text.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

	private String address = null;

	/** 
	 * returns the connection for the address name
	 */
	public javax.microedition.io.Connection open(String name) throws IOException {
		address = name;
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	/** 
	 * gives a text message to the address
	 */
	public Message newMessage(String type, String addr) {
		if(!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("only text messages: " + type);
		}
		Text msg = new Text();
		msg.setAddress(addr);
		return msg;
	}

	/**
	 * Always 1 here, whatever the text's length, where a WMA MessageConnection gives the segments
	 * a message needs (0 if it can't be sent).
	 */
	public int numberOfSegments(Message msg) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("the SMS outbox receives no messages");
	}

	/** 
	 * appends the message's address and text to the outbox file
	 */
	public void send(Message msg) throws IOException {
		Writer out = new OutputStreamWriter(new FileOutputStream(
				System.getProperty("sms.outbox", "sms-outbox.txt"), true), "UTF-8");
		try {
			out.write(msg.getAddress() + "\n" + ((TextMessage) msg).getPayloadText() + "\n");
		} finally {
			out.close();
		}
	}

	public void setMessageListener(MessageListener listener) throws IOException {
	}

	public void close() throws IOException {
	}

	/** 
	 * text message kept in memory until sent
	 */
	private static class Text implements TextMessage {
		private String address, text;

		public String getAddress() { return address; }
		public void setAddress(String addr) { address = addr; }
		public Date getTimestamp() { return null; } // not sent yet
		public String getPayloadText() { return text; }
		public void setPayloadText(String data) { text = data; }
	}
}
