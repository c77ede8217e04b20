package PPHR;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** 
 * Form used for presenting the intermediate SMS sending form.
 */
public class SMSsenderForm extends Form {
	
	// commands selectable by softkeys that can be implemented for this form
	private static String sendCommandName = "Send";
	public static Command SEND_COMMAND = 
		new Command(sendCommandName, Command.OK, 1);
	
	private PPHRmob pphrMidlet = null; // parent Midlet
		
	private String phoneNumber = "";
	private String smsGatewayNum = "0155501234"; 	
	private String message = "";
	private int portNum = 0;
	
	private String phoneNumberLabel;
	private String messageLabel;
	
	private CommandListener commandListener;
	
	private TextField phoneBox;
	
	private boolean sendAutomatically = true; //true:send, false:do not send
	
	/** 
	 * constructor creates form.
	 */
	public SMSsenderForm(String title, PPHRmob midlet) { 
		super(title); 		
		
		this.pphrMidlet = midlet;
		
		// if label is provided in calling midlet properties take it;
		//  otherwise, set the default
		if(pphrMidlet.phoneNumberLabel.length() > 1) {
			phoneNumberLabel = pphrMidlet.phoneNumberLabel;
		} else {
			phoneNumberLabel = "Gateway Number:";	
		}
		// A midlet number of 4 chars or fewer falls back to the built-in gateway.
		if(pphrMidlet.smsGatewayNum.length() > 4) {
			phoneNumber = pphrMidlet.smsGatewayNum;
		} else {
			phoneNumber = smsGatewayNum; // default gateway number
		}
		
		// Input is limited to 20 chars of phone-number characters.
		phoneBox = new TextField(phoneNumberLabel, phoneNumber, 20, TextField.PHONENUMBER);
		append(phoneBox);
		
		if(pphrMidlet.messageLabel.length() > 1) {
			messageLabel = pphrMidlet.messageLabel;
		} else {
			messageLabel = "PPHR entries: ";
		}
		append(messageLabel);
		
	}
	
	/** 
	 * sets the phone number.
	 * @param number phone number 
	 */
	public void setPhoneNumber(String number) { 
		
		if (number == null) {
			number = "";
		}
		
		this.phoneNumber = number; 
		
		phoneBox.setString(phoneNumber);
	}
	
	/** 
	 * sets phone number label 
	 * @param label phone number label
	 */
	public void setPhoneNumberLabel(String label) { 
		
		if (label == null) {
			label = "";
		}
		
		phoneNumberLabel = label; 
		
		phoneBox.setLabel(phoneNumberLabel);
	}
	
	/** 
	 * sets SMS message
	 * @param message SMS message
	 */
	public void setMessage(String message) { 
		
		if (message == null) {
			message = "";
		}
		
		this.message = message; 
		
		// Each call appends another item to the form, but only the latest message is sent.
		append(this.message); 
	}
	
	/** 
	 * sets port number
	 * @param port port number
	 */
	public void setPort(int port) { 
		
		this.portNum = port; 
	}
	
	/** 
	 * sets SMS sending automatically or not
	 * @param auto 
	 */
	public void setSendAutomatically(boolean auto) { 
		
		sendAutomatically = auto;
	}
	
	/**
	 * send the message.
	 */
	public void sendSMS() throws IOException { 
		
		phoneNumber = phoneBox.getString().trim();
		
		// Fewer than 3 chars falls back to the built-in gateway number.
		if(phoneNumber == null || phoneNumber.length() < 3) {
			phoneNumber = smsGatewayNum; 	
		}
				
		String address = "sms://" + phoneNumber + (portNum > 0 ? ":" + portNum : ""); // target Address
		MessageConnection smsconn = null;		
				
		// open the SMS connection
		smsconn = (MessageConnection)Connector.open(address);
		// The connection is closed even if sending fails, and the IOException still reaches the
		// caller. If open fails, there is nothing to close.
		try {
			// create a message
			TextMessage txtmessage = (TextMessage)smsconn.newMessage(MessageConnection.TEXT_MESSAGE); 
			txtmessage.setAddress(address); 
			txtmessage.setPayloadText(message); 
			
			// send the message
			smsconn.send(txtmessage); 
		} finally {
			smsconn.close();
		}
		
	}
}
