/*
 * Runs one SOAP call off the main thread and turns the reply into a string table for a callback. A
 * builder passes the request body and a response label to a constructor, then calls execute with
 * the endpoint description. onPreExecute shows a non-cancelable progress dialog unless the task
 * was built for a service, doInBackground posts the envelope, and onPostExecute closes the dialog
 * and checks the reply before calling asyncResponse. Every failure ends in a toast or a log line,
 * and the caller gets no callback.
 */
package com.pelritia.teenpatti_ultimate.server_utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncRequest extends AsyncTask<WebServiceDataLayer, Integer, SoapObject> {
    private static final String TAG = "AsyncRequest";
    OnAsyncRequestComplete caller;
    Context context;
    /**
     * True only through the Context constructor; it suppresses the progress dialog and every
     * toast, leaving only log output.
     */
    Boolean isService = false;
    String responseLabel = null;
    String progressMessage = ProgressLabel.PROCESSING;
    ProgressDialog pDialog = null;
    SoapObject requestParams = null;

    /**
     * Leaves requestParams and responseLabel null and keeps the default progress message.
     */
    public AsyncRequest(Activity activity) {
        // Throws ClassCastException if the activity does not implement OnAsyncRequestComplete.
        caller = (OnAsyncRequestComplete) activity;
        context = activity;
    }

    public AsyncRequest(Activity activity, SoapObject requestParams, String responseLabel, String progressMessage) {
        caller = (OnAsyncRequestComplete) activity;
        context = activity;
        this.requestParams = requestParams;
        this.responseLabel = responseLabel;
        this.progressMessage = progressMessage;
    }

    public AsyncRequest(Activity activity, Fragment fragment, SoapObject requestParams, String responseLabel, String progressMessage) {
        // A non-null fragment takes the callback, otherwise the activity does; whichever is chosen
        // must implement the interface or the cast throws.
        caller = (fragment != null) ? (OnAsyncRequestComplete) fragment : ((OnAsyncRequestComplete) activity);
        context = activity;
        this.requestParams = requestParams;
        this.responseLabel = responseLabel;
        this.progressMessage = progressMessage;
    }

    public AsyncRequest(OnAsyncRequestComplete caller, Context context, SoapObject requestParams, String responseLabel, String progressMessage) {
        isService = true;
        this.caller = caller;
        this.context = context;
        this.requestParams = requestParams;
        this.responseLabel = responseLabel;
        this.progressMessage = progressMessage;
    }

    @Override
    protected SoapObject doInBackground(WebServiceDataLayer... params) {
        // Only the first endpoint description is used, and the request body comes from
        // requestParams rather than from params.
        Log.i(TAG, "doInBackground");
        // create soap object and call web service
        return requestData(params[0]);
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        Log.i(TAG, "onPostExecute");
        // The dialog exists only for non-service tasks, so it may be null here.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // providing the result to the caller
        checkAsyncResponse(result, responseLabel);
    }

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute");
        if (isService != true) {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(progressMessage);
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        Log.i(TAG, "onProgressUpdate");

    }

    public SoapObject requestData(WebServiceDataLayer webServiceDataLayer) {
        SoapObject soapObject = null;

        try {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 serialize the body in the form ASP.NET services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(requestParams);

            // set connection
            HttpTransportSE androidHttpTransport = new HttpTransportSE(webServiceDataLayer.getUrl());
            androidHttpTransport.debug = true;

            // call and Parse Data
            androidHttpTransport.call(webServiceDataLayer.getSoapAction(), envelope);

            // A reply that is not a SoapObject throws ClassCastException here; like any network
            // error, it ends as a null result.
            soapObject = (SoapObject) envelope.getResponse();
        } catch (Exception e) {
            soapObject = null;
            Log.e("Exception (requestData): ", "" + e.getMessage());
        }

        return soapObject;
    }


    // Checks the response status and hands the parsed table to the caller

    public void checkAsyncResponse(SoapObject output, String responseLabel) {
        // Connectivity is checked only after the call returns, so with no active network the reply
        // is discarded and the caller hears nothing.
        if (isNetworkConnected(context) != true) {
            if (isService != true)
                Toast.makeText(context, "Unable to connect internet !!!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                if (output != null) {
                    // Property 0 is the status; parseBoolean is true only for the text true, so
                    // True passes while 1 or an empty value fails.
                    boolean status = Boolean.parseBoolean(output.getProperty(0).toString().toLowerCase());
                    if (status) {
                        // The table is parsed once to test it and again to deliver it; a null
                        // parse means no callback.
                        if (getMultiDimensionArray(output) != null)
                            caller.asyncResponse(getMultiDimensionArray(output), responseLabel);
                    } else {
                        // On a false status, property 1 carries the server message instead of the
                        // row count.
                        String message = output.getProperty(1).toString();
                        if (isService != true && !message.equals(""))
                            Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
                        Log.e("Status : ", "" + message);
                        Log.e("Status : ", "False, OOPS! There Is No Record");
                    }
                } else {
                    if (isService != true)
                        Toast.makeText(context, "OOPS! There Is Some Problem", Toast.LENGTH_SHORT).show();
                    Log.e("Object = null : ", "OOPS! There Is Some Problem");
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e("ArrayIndexOutOfBoundsException : ", e.getMessage());
            } catch (Exception e) {
                Log.e("Exception (checkAsyncResponse): ", "" + e.getMessage());
            }
        }
    }

    // Interface to get response on caller

    public interface OnAsyncRequestComplete {
        public void asyncResponse(String[][] resArray, String responseLabel);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network entry counts as connected; its connected state is not inspected.
        if (connectivity.getActiveNetworkInfo() != null) {
            return true;
        } else {
            return false;
        }
    }

    // Property 1 holds the row count, property 2 the column count, the cells follow row by row
    public String[][] getMultiDimensionArray(SoapObject soapObject) {
        try {
            // A non-numeric count throws NumberFormatException, which is caught below and yields
            // null.
            int rows = Integer.parseInt(soapObject.getProperty(1).toString());
            int columns = Integer.parseInt(soapObject.getProperty(2).toString());
            Log.e("Rows and Columns : ", rows + " " + columns);

            int k = 3;
            int available = soapObject.getPropertyCount() - k;
            // The long cast keeps the product from overflowing, and a zero column count still
            // needs one cell per row. For example, true, 2, 3 followed by six cells gives
            // available 6, and 2*3=6 passes.
            if (rows < 0 || columns < 0 || (long) rows * Math.max(columns, 1) > available) {
                Log.e("Rows and Columns : ", "Counts do not match the " + available + " cells in the response");
                return null;
            }
            String resultArray[][] = new String[rows][columns];
            // With three columns, row 0 reads properties 3 to 5, then k advances by columns so row
            // 1 reads 6 to 8.
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    resultArray[i][j] = soapObject.getProperty(k + j).toString();
                    Log.e(i + "," + j + ": ", resultArray[i][j]);
                }
                k += columns;
            }
            return resultArray;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("ArrayIndexOutOfBoundsException : ", e.getMessage());
        } catch (Exception e) {
            Log.e("Exception : ", e.getMessage());
        }
        return null;
    }
}
