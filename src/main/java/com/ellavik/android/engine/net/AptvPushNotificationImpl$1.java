/*
 * Sends a push registration id to the server on a worker thread and reports the result to a
 * listener as a fixed message string. It builds body fields and headers from the sessionData
 * singleton, requests the register or unregister URL chosen by requestType, and reads the whole
 * reply into a string. A success reply makes it set a flag in the owner's SharedPreferences. Every
 * message is posted to the main looper, so the listener runs on the UI thread and not on this
 * thread. When the context, listener or registration id is missing, no request is made and the
 * listener is never called.
 */
package com.ellavik.android.engine.net;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener$NotificationListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

public class AptvPushNotificationImpl$1 extends Thread {
    final AptvPushNotificationImpl owner;
    final AptvEngineListener$NotificationListener listener;
    final int requestType;
    final String registrationId;
    /**
     * Fixed at false, so a successful registration always records the AutomatedRegSuccessfull
     * flag.
     */
    final boolean manualRegistration = false;

    public AptvPushNotificationImpl$1(AptvPushNotificationImpl owner, int requestType, AptvEngineListener$NotificationListener listener, String registrationId) {
        super();
        this.owner = owner;
        this.requestType = requestType;
        this.listener = listener;
        this.registrationId = registrationId;
    }

    @Override
    public void run() {
        // With no context or listener the thread only touches the session singleton and ends
        // without reporting anything.
        if (this.owner.context == null || this.listener == null) {
            sessionData.getInstance();
        } else if (this.registrationId != null && this.registrationId.length() > 0) {
            AptvHttpEngineImpl httpEngine = new AptvHttpEngineImpl(this.owner.context);
            HashMap bodyParams = new HashMap();
            bodyParams.put("resgistrationID", this.registrationId);
            bodyParams.put("deviceID", sessionData.getInstance().imei);
            bodyParams.put("deviceType", "ANDROID_GCM");
            bodyParams.put("reqType", "" + this.requestType);
            // The session parameter is sent only when its name has at least two characters; when
            // it is, the same pair goes in both the body and the headers.
            if (sessionData.getInstance().sessionParamName != null && sessionData.getInstance().sessionParamName.length() > 1) {
                bodyParams.put(sessionData.getInstance().sessionParamName, sessionData.getInstance().sessionParamValue);
            }
            httpEngine.setBodyParams(bodyParams);
            HashMap<String, String> headers = new HashMap<String, String>();
            if (sessionData.getInstance().sessionParamName != null && sessionData.getInstance().sessionParamName.length() > 1) {
                headers.put(sessionData.getInstance().sessionParamName, sessionData.getInstance().sessionParamValue);
            }
            httpEngine.setHeaders(headers);
            InputStream response = null ;
            sessionData.getInstance();
            // Only 1 (register) and 2 (unregister) issue a request; any other value leaves
            // response null, so the listener gets "No Response from Server".
            if (this.requestType == 1) {
                response = httpEngine.doRequest(2, sessionData.getInstance().pushRegisterUrl);
            } else if (this.requestType == 2) {
                response = httpEngine.doRequest(2, sessionData.getInstance().pushUnregisterUrl);
            }
            sessionData.getInstance();
            // The reply is read in chunks of up to 64000 bytes into a buffer that starts at 256
            // bytes and grows, until read returns -1.
            if (response != null) {
                try {
                	BufferedInputStream bufferedInputStream = new BufferedInputStream(response);
                	ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(256);
                	byte[] buffer = new byte[64000];
                	while (true) {
                		int read = bufferedInputStream.read(buffer);
                		if (read == -1) {
                			break;
                		}
                		byteArrayBuffer.append(buffer, 0, read);
                	}
                	bufferedInputStream.close();
                    // The bytes are decoded with the platform default charset. The match below is
                    // exact apart from letter case, so a reply with extra whitespace or text
                    // counts as a failure.
                    String reply = new String(byteArrayBuffer.toByteArray());
                    if (this.requestType == 1) {
                        if (reply.equalsIgnoreCase("REGISTRATION IS SUCCESSFULL") || reply.equalsIgnoreCase("USER ALREADY REGISTERED") || reply.equalsIgnoreCase("REGISTRATION IS SUCCESSFUL")) {
                            // With no preferences the flag is skipped, but the listener is still
                            // told the registration succeeded.
                            if (this.owner.preferences != null) {
                                SharedPreferences.Editor edit = this.owner.preferences.edit() ;
                                if (!this.manualRegistration) {
                                    edit.putBoolean("AutomatedRegSuccessfull", true);
                                } else {
                                    edit.putBoolean("ManualRegSuccessfull", true);
                                }
                                // commit writes synchronously, which is acceptable here because
                                // this runs off the main thread.
                                edit.commit();
                            }
                            // Posting through a main-looper Handler keeps listener calls off this
                            // worker thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable(){
                        		@Override
                        		public void run()
                        		{
                        			listener.onNotificationResult("Registraion is Successful");
                        		}
                        	});
                        } else {
                        	new Handler(Looper.getMainLooper()).post(new Runnable(){
                        		@Override
                        		public void run()
                        		{
                        			listener.onNotificationResult("Registraion is unSuccessful");
                        		}
                        	});
                        }
                    } else if (this.requestType == 2) {
                        if (reply.equalsIgnoreCase("UNREGISTRATION SUCCESSFUL") || reply.equalsIgnoreCase("USER ALREADY DERIGISTERED")) {
                            this.owner.preferences.edit().putBoolean("DeRegSuccessfull", true).commit() ;
                            new Handler(Looper.getMainLooper()).post(new Runnable(){
                        		@Override
                        		public void run()
                        		{
                        			listener.onNotificationResult("DeRegistraion is Successful");
                        		}
                        	});
                        } else {
                        	new Handler(Looper.getMainLooper()).post(new Runnable(){
                        		@Override
                        		public void run()
                        		{
                        			listener.onNotificationResult("DeRegistraion is unSuccessful");
                        		}
                        	});
                        }
                    } else {
                         new Handler(Looper.getMainLooper()).post(new Runnable(){
                        		@Override
                        		public void run()
                        		{
                        			listener.onNotificationResult("Invalid RequestType");
                        		}
                        	});
                    }
                } catch (IOException e) {
                    // An IOException from reading or closing the stream is reported as "Exception
                    // Occured" instead of a registration result.
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable(){
                		@Override
                		public void run()
                		{
                			listener.onNotificationResult("Exception Occured");
                		}
                	});
                }
            } else {
                 new Handler(Looper.getMainLooper()).post(new Runnable(){
                		@Override
                		public void run()
                		{
                			listener.onNotificationResult("No Response from Server");
                		}
                	});
            }
        }
    }
}
