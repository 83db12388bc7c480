/*
 * Runs a request on an Android background thread, turns the JSON reply into an object of the
 * result class with Gson, and reports back on the main thread. Any exception raised inside the try
 * is stored in lastException rather than thrown. onPostExecute then calls either onCompleate with
 * the result or onError with that exception, so the callback sees only one of the two.
 */
package com.garnovan.easytaxi.lib.common.old;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class CommunicatorAsyncTask<TRequest, TResult> extends AsyncTask<AsyncRequest<TRequest>, Void, TResult>
{
    private AsyncCallback<TResult> callback;
    private Exception lastException = null;
    /**
     * Class handed to Gson for the reply. The cast to TResult is unchecked, so this class must
     * match the task's TResult.
     */
    private Class<?> classOfResult = null;

    public CommunicatorAsyncTask(AsyncCallback<TResult> callback, Class<?> classOfResult)
    {
        this.callback = callback;
        this.classOfResult = classOfResult;
    }

    @Override
    protected TResult doInBackground(AsyncRequest<TRequest>... params)
    {
        TResult response = null;

        // Precondition: execute needs at least one request. Only the first is used, and this line
        // sits outside the try, so a call with no request is not reported through the callback.
        AsyncRequest<TRequest> request = params[0];

        if (request.dataToSend != null)
        {
            Gson gson = new Gson();
            gson.toJson(request.dataToSend);
        }

        try
        {
            Reader rdr = null;

            switch (request.method)
            {
                default:
                {
                    GsonBuilder builder = new GsonBuilder();
                    // Dates must match yyyy-MM-dd'T'HH:mm:ss.SSSZ, where Z takes a numeric offset
                    // such as +0100. A string that fails to parse becomes a JsonParseException,
                    // which the catch below records as the task's error.
                    builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>()
                    {
                        @Override
                        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
                        {
                            // A new formatter is made for each call because SimpleDateFormat keeps
                            // mutable parse state and is not thread safe.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                            String dateString = json.getAsJsonPrimitive().getAsString();
                            try
                            {
                                return dateFormat.parse(dateString);
                            }
                            catch (ParseException e)
                            {
                                throw new JsonParseException("unable to parse date: " + dateString);
                            }
                        }
                    });
                    Gson gson = builder.create();
                    response = (TResult) gson.fromJson(rdr, classOfResult);
                    break;
                }
            }

        }
        catch (Exception e)
        {
            // Remembered for onPostExecute; response stays null in this case.
            lastException = e;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * For a direct instance the generic superclass's third argument is the type variable TResult,
     * not a concrete class. A concrete type appears only when this is called on a subclass that
     * fixes the type arguments.
     */
    private Type getResultType()
    {
        // Returns the third type argument of the generic superclass, i.e. the result type of the task.
        Type type = getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) type;
        Type responseType = pt.getActualTypeArguments()[2];
        return responseType;
    }

    @Override
    protected void onPostExecute(TResult result)
    {
        // A null callback is allowed, and the result is then dropped.
        if (this.callback != null)
        {
            if (this.lastException == null)
            {
                this.callback.onCompleate(result);
            }
            else
            {
                this.callback.onError(this.lastException);
            }
        }
    }
}
