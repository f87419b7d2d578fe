/*
 * Sends HTTP requests to a fixed set of backend endpoints through the app's shared Volley queue
 * and reports each outcome to callbacks supplied by the caller. A caller configures an instance by
 * chaining setters for the context, parameters, files, service URL and callbacks, and then calls
 * execute(). execute() matches the URL against the known endpoints and starts the matching private
 * request method, which builds a RequestJson or MultiPartRequest. Each reply is judged by its
 * "error" field, may update stored user data or static list caches, and ends in a call to
 * objectCallback or listCallback with a service name, a status string and the parsed data. The
 * response handlers share the isSuccess flag, and the country and category caches are static, so
 * they outlive any single instance.
 */
package com.selretix.controller;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selretix.R;
import com.selretix.fcm.PlayServiceHelper;
import com.selretix.helper.DialogUtil;
import com.selretix.helper.User;
import com.selretix.helper.Util;
import com.selretix.model.Banner;
import com.selretix.model.Card;
import com.selretix.model.Category;
import com.selretix.model.Country;
import com.selretix.model.Packages;
import com.selretix.model.Social;
import com.selretix.model.Wallet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ApiExecutor class is use to make http call to server for data interaction
 */

public class ApiExecutor {
    /**
     * service_url is the only value execute() switches on, so it must equal one of the case
     * strings exactly, scheme and host included; any other string starts no request and fires no
     * callback.
     */
    private String rawParam, service_url;
    /**
     * Form fields for the chosen endpoint, set through setBundle; most cases in execute() require
     * it to be non-null and non-empty, and getWalletType may replace it with a new map holding
     * only user_id.
     */
    private Map<String, String> requestParam;
    private ObjectCallback objectCallback;
    private ListCallback listCallback;
    private MultiTypeCallback multiTypeCallback;
    private Context context;
    /**
     * Per-instance outcome flag: execute() resets it, and each response handler writes it before
     * building its callback, so two overlapping requests on one instance write the same flag.
     */
    private boolean isSuccess = false;
    private File file;
    /**
     * Files for the multipart upload, keyed by form field name; uploadCard passes this map as it
     * stands, so it must be set through setMultiFiles before an upload_card call.
     */
    private Map<String, File> requestFiles;
    /**
     * Static, so a country or category list fetched by any instance is reused by every later
     * instance for as long as the process lives; the caches are only filled when a non-empty list
     * arrives.
     */
    private static ArrayList<Country> countries;
    private static ArrayList<Category> categories;
    /**
     * Filled by the two wallet-type fetches (the one without caller parameters sets wallet_types,
     * the one with them sets all_wallet_types) and public so other classes can read the last
     * non-empty list.
     */
    public static ArrayList<Wallet> wallet_types, all_wallet_types;


    public ApiExecutor() {
    }

    /**
     * The context is used for progress dialogs, message dialogs, the User store and
     * PlayServiceHelper, so nearly every endpoint needs it set before execute().
     */
    public ApiExecutor withContext(Context cxt) {
        this.context = cxt;
        return this;
    }

    /**
     * The map is stored by reference, so getAllWalletType later adds user_id straight into the
     * caller's map.
     */
    public ApiExecutor setBundle(Map<String, String> params) {
        this.requestParam = params;
        return this;
    }

    public ApiExecutor setFile(File file) {
        this.file = file;
        return this;
    }

    public ApiExecutor setMultiFiles(Map<String, File> filesList) {
        requestFiles = filesList;
        return this;
    }

    public ApiExecutor setStringRawData(String data) {
        rawParam = data;
        return this;
    }

    /**
     * The value must be one of the full URLs listed in execute(); it picks the request, and
     * several handlers also report it back unchanged as the service name.
     */
    public ApiExecutor loadService(String url) {
        this.service_url = url;
        return this;
    }

    /**
     * Handlers read this field when the reply arrives rather than when execute() runs; if it is
     * null, object-type endpoints still send their request and update stored data but notify no
     * one.
     */
    public ApiExecutor setObjectTypeCallback(ObjectCallback callback) {
        this.objectCallback = callback;
        return this;
    }

    /**
     * Used by the list-type endpoints; getCountry and getCategory only answer from their static
     * cache when this is non-null.
     */
    public ApiExecutor setListTypeCallback(ListCallback callback) {
        this.listCallback = callback;
        return this;
    }

    public ApiExecutor setMultiTypeCallback(MultiTypeCallback callback) {
        this.multiTypeCallback = callback;
        return this;
    }

    /**
     * Starts at most one asynchronous request and returns this at once; results arrive later
     * through the callbacks. A null service_url throws NullPointerException at the switch, as
     * switching on a null String always does.
     */
    public ApiExecutor execute() {
        // Reset before dispatch so a flag left true by an earlier call on this instance cannot
        // leak into this request's outcome.
        isSuccess = false;
        switch (service_url) {
            case "https://backend.example/ws/user_login":
                // Login and registration only check for a non-null map, so an empty map still
                // sends a request carrying just the device fields; most other parameterised
                // endpoints skip empty maps silently, with no callback.
                if (requestParam != null) {
                    signInUser(context, requestParam);
                }
                break;
            case "https://backend.example/ws/user_register":
                if (requestParam != null) {
                    registerUser(requestParam);
                }
                break;
            // Terms, about, country, category, social, banner and package endpoints take no caller
            // parameters, so they run whatever requestParam holds.
            case "https://backend.example/ws/termscondition":
                getTermsCondition();
                break;
            case "https://backend.example/ws/contactus":
                if (requestParam != null && requestParam.size() > 0) {
                    contactUs(requestParam);
                }
                break;
            case "https://backend.example/ws/useredit":
                if (requestParam != null && requestParam.size() > 0) {
                    editUser(requestParam);
                }
                break;
            case "https://backend.example/ws/forgotpassword":
                if (requestParam != null && requestParam.size() > 0) {
                    forgotPassword(requestParam);
                }
                break;
            case "https://backend.example/ws/changepassword":
                if (requestParam != null && requestParam.size() > 0) {
                    changePassword(requestParam);
                }
                break;
            case "https://backend.example/ws/aboutus":
                getAboutUs();
                break;
            case "https://backend.example/ws/addwallet":
                if (requestParam != null && requestParam.size() > 0) {
                    addWallet(requestParam);
                }
                break;
            case "https://backend.example/ws/deleteWallet":
                if (requestParam != null && requestParam.size() > 0) {
                    deleteWallet(requestParam);
                }
                break;
            case "https://backend.example/ws/deleteCard":
                if (requestParam != null && requestParam.size() > 0) {
                    deleteMyCard(requestParam);
                }
                break;
            case "https://backend.example/ws/createWallet":
                if (requestParam != null && requestParam.size() > 0) {
                    createWallet(requestParam);
                }
                break;
            case "https://backend.example/ws/getCardDetail":
                if (requestParam != null && requestParam.size() > 0) {
                    getCardDetail(requestParam);
                }
                break;
            case "https://backend.example/ws/getCountryList":
                getCountry();
                break;
            case "https://backend.example/ws/getCategoryList":
                getCategory();
                break;
            case "https://backend.example/ws/getSocialLinks":
                getSocialLink();
                break;
            case "https://backend.example/ws/getWalletypes":
                // One URL serves two paths: with caller parameters the result is cached in
                // all_wallet_types, and without them in wallet_types.
                if (requestParam != null && requestParam.size() > 0) {
                    getAllWalletType(requestParam);
                } else {
                    getWalletType();
                }
                break;
            case "https://backend.example/ws/getBannerList":
                getBanners();
                break;
            // Both package URLs share getPackages, which reports the URL it was given so the
            // caller can tell the two replies apart.
            case "https://backend.example/ws/package":
                getPackages("https://backend.example/ws/package");
                break;
            case "https://backend.example/ws/getSubscribedPackageList":
                getPackages("https://backend.example/ws/getSubscribedPackageList");
                break;
            case "https://backend.example/ws/buy_package":
                if (requestParam != null && requestParam.size() > 0) {
                    buyPackage(requestParam);
                }
                break;
            case "https://backend.example/ws/getCardList":
                if (requestParam != null && requestParam.size() > 0) {
                    getCards(requestParam);
                }
                break;
            case "https://backend.example/ws/getMyWallet":
                if (requestParam != null && requestParam.size() > 0) {
                    getMyWallet(requestParam);
                }
                break;
            case "https://backend.example/ws/getMyCard":
                if (requestParam != null && requestParam.size() > 0) {
                    getMyCards(requestParam);
                }
                break;
            case "https://backend.example/ws/getWalletanduploadedcard":
                if (requestParam != null && requestParam.size() > 0) {
                    getShareCards(requestParam);
                }
                break;
            case "https://backend.example/ws/search_card":
                if (requestParam != null && requestParam.size() > 0) {
                    searchCard(requestParam);
                }
                break;
            case "https://backend.example/ws/upload_card":
                if (requestParam != null && requestParam.size() > 0) {
                    uploadCard(requestParam);
                }
                break;

        }
        return this;

    }


    /**
     * This method use for call server api to sign in user
     *
     * @param context
     * @param requestParam request parameters
     */
    private void signInUser(Context context, final Map<String, String> requestParam) {

        // The dialog is shown before the device token is fetched, so it covers both the token wait
        // and the network call; every path below, success, error or parse failure, dismisses it.
        final Dialog progressDialog = DialogUtil.showProgressDialog(context);

        // The request is only built once PlayServiceHelper delivers a device token, so the login
        // call never leaves the device until that callback fires.
        new PlayServiceHelper(context, new PlayServiceHelper.Callback() {
            @Override
            public void response(String deviceToken) {
                final Map<String, String> requestMapParam = new HashMap<>();
                // The caller's fields are copied first and the device fields put afterwards, so a
                // caller key such as device_id is overwritten by the generated value; the caller's
                // map itself is left unchanged.
                requestMapParam.putAll(requestParam);
                requestMapParam.put("device_id", Util.getUniquePseudoID());
                requestMapParam.put("device_token", deviceToken);
                requestMapParam.put("device_name", "android");

                RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/user_login", requestMapParam,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // getString throws JSONException when "error" is absent;
                                    // isSuccess then keeps the false set by execute() and the
                                    // callback reports NRF.
                                    if (response.getString("error").equalsIgnoreCase("SFD")) {
                                        isSuccess = true;
                                        // Stores the returned profile locally before the callback
                                        // runs, so a listener reacting to SFD can read the new
                                        // user from User at once.
                                        setUserData(response.getJSONObject("data"));
                                    } else {
                                        isSuccess = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {

                                    // Dismissing inside finally keeps the dialog from staying on
                                    // screen when the reply cannot be parsed.
                                    progressDialog.dismiss();
                                    if (objectCallback != null) {
                                        // The data argument is Boolean true on success and null
                                        // otherwise; example: error "SFD" gives ("…user_login",
                                        // "SFD", true), any other value gives ("…user_login",
                                        // "NRF", null).
                                        objectCallback.response("https://backend.example/ws/user_login", isSuccess ? "SFD" : "NRF", isSuccess ? true : null);

                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures come here instead of onResponse, and are
                        // reported with the status "ERROR" rather than NRF.
                        Log.e("Error", error.toString());
                        progressDialog.dismiss();
                        if (objectCallback != null) {
                            objectCallback.response("https://backend.example/ws/user_login", "ERROR", null);
                        }
                    }
                });

                // Volley delivers the listener calls later, after signInUser has already returned.
                AppController.getInstance().addToRequestQueue(stringReq);

            }
        });

    }

    /**
     * This method is use to register user
     *
     * @param requestMapParam
     */
    private void registerUser(final Map<String, String> requestMapParam) {

        // Same flow as signInUser: the progress dialog covers the token fetch and the request, and
        // both listeners dismiss it.
        final Dialog progressDialog = DialogUtil.showProgressDialog(context);

        new PlayServiceHelper(context, new PlayServiceHelper.Callback() {
            @Override
            public void response(String deviceToken) {
                // Unlike sign-in, the device fields go in first and the caller's map is applied
                // after them, so a caller key with the same name wins over the generated value.
                final Map<String, String> requestParam = new HashMap<>();
                requestParam.put("device_id", Util.getUniquePseudoID());
                requestParam.put("device_token", deviceToken);
                requestParam.put("device_name", "android");
                if (requestMapParam != null) {
                    requestParam.putAll(requestMapParam);
                }
                RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/user_register", requestParam,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("error").equalsIgnoreCase("SFD")) {

                                        isSuccess = true;
                                        setUserData(response.getJSONObject("data"));
                                    } else if (response.getString("error").equalsIgnoreCase("ARE")) {
                                        isSuccess = false;
                                        DialogUtil.showDialogSingleButton(context, 0, "Already Exist", "This email id already exist, Please enter other email id.", context.getString(R.string.ok), null);

                                    } else {
                                        isSuccess = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    progressDialog.dismiss();
                                    if (objectCallback != null) {
                                        // On success the profile from "data" has already been
                                        // saved by setUserData, the same as after login.
                                        objectCallback.response("https://backend.example/ws/user_register", isSuccess ? "SFD" : "NRF", isSuccess ? true : null);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error", error.toString());
                        progressDialog.dismiss();
                        if (objectCallback != null) {
                            objectCallback.response("https://backend.example/ws/user_register", "ERROR", null);
                        }
                    }
                });

                AppController.getInstance().addToRequestQueue(stringReq);

            }
        });

    }

    /**
     * This method is use to edit user details
     *
     * @param requestMapParam
     */
    private void editUser(final Map<String, String> requestMapParam) {

        // Waits for a device token before sending, as the other account calls do, but the token is
        // not added to the parameters; the helper callback only decides when the request goes out.
        final Dialog progressDialog = DialogUtil.showProgressDialog(context);

        new PlayServiceHelper(context, new PlayServiceHelper.Callback() {
            @Override
            public void response(String deviceToken) {

                RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/useredit", requestMapParam,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("error").equalsIgnoreCase("SFD")) {

                                        isSuccess = true;
                                        // Refreshes the locally stored profile from the server's
                                        // reply, so later reads of User show the edited values.
                                        setUserData(response.getJSONObject("data"));
                                    } else {
                                        isSuccess = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    progressDialog.dismiss();
                                    if (objectCallback != null) {
                                        objectCallback.response("https://backend.example/ws/useredit", isSuccess ? "SFD" : "NRF", isSuccess ? true : null);

                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error", error.toString());
                        progressDialog.dismiss();
                        if (objectCallback != null) {
                            objectCallback.response("https://backend.example/ws/useredit", "ERROR", null);
                        }
                    }
                });

                AppController.getInstance().addToRequestQueue(stringReq);

            }
        });

    }

    /**
     * This method use to store logged in user details local
     *
     * @param response Userdata
     */
    private void setUserData(JSONObject response) {
        // Writes each field through User as it is read; a missing or mistyped key throws at that
        // point, so the fields before it are already saved and the ones after it are skipped, and
        // the exception is only printed.
        User user = new User(context);
        try {
            // getInt accepts a number or a numeric string; the key names are read exactly as the
            // server sends them.
            user.setId(response.getInt("user_id"));
            user.setFirstName(response.getString("firsname"));
            user.setLastName(response.getString("lastname"));
            user.setEmail(response.getString("email"));
            user.setActivePackage(response.getString("current_package"));
            user.setMobileNo(response.getString("contact_no"));
            user.setCountry(response.getString("country"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * This method is use to get terms and conditions content
     */
    private void getTermsCondition() {

        // terms content is delivered by the about us service
        RequestJson stringReq = new RequestJson(Request.Method.GET, "https://backend.example/ws/aboutus", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String data = null;
                        try {
                            // Reset inside the listener so this handler does not depend on what
                            // execute() or an earlier reply left in the flag.
                            isSuccess = false;
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                isSuccess = true;
                                JSONObject jsonObject = response.getJSONObject("data");
                                // The terms text sits at data.terms.content in the about-us reply;
                                // a missing level throws JSONException after isSuccess became
                                // true, so the callback would report SFD with null data.
                                data = jsonObject.getJSONObject("terms").getString("content");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {

                            if (objectCallback != null) {
                                // Reported under the termscondition name even though the request
                                // went to the aboutus URL, so callers match it against the URL
                                // they asked for.
                                objectCallback.response("https://backend.example/ws/termscondition", isSuccess ? "SFD" : "NRF", isSuccess ? data : null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (objectCallback != null) {
                    objectCallback.response("https://backend.example/ws/termscondition", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to get about us content
     */
    private void getAboutUs() {
        // An empty map is sent, so the POST carries no form fields.
        Map<String, String> param = new HashMap<>();
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/aboutus", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Starts empty, but the callback only passes it on success; on failure the
                        // data argument is null.
                        String data = "";
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                isSuccess = true;
                                JSONObject jsonObject = response.getJSONObject("data");
                                // Reads data.aboutus.content, a sibling of the terms object used
                                // by getTermsCondition.
                                data = jsonObject.getJSONObject("aboutus").getString("content");

                            } else {
                                isSuccess = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {

                            if (objectCallback != null) {
                                objectCallback.response("https://backend.example/ws/aboutus", isSuccess ? "SFD" : "NRF", isSuccess ? data : null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (objectCallback != null) {
                    objectCallback.response("https://backend.example/ws/aboutus", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to send contact us request
     *
     * @param requestMapParam contact us parameters
     */
    private void contactUs(Map<String, String> requestMapParam) {
        final Dialog progressDialog = DialogUtil.showProgressDialog(context);
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/contactus", requestMapParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Never filled, so a successful contact request hands the callback an
                        // empty string rather than server data.
                        String data = "";
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            progressDialog.dismiss();
                            if (objectCallback != null) {
                                objectCallback.response("https://backend.example/ws/contactus", isSuccess ? "SFD" : "NRF", isSuccess ? data : null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (objectCallback != null) {
                    objectCallback.response("https://backend.example/ws/contactus", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to get card details
     *
     * @param requestMapParam card detail parameters
     */
    private void getCardDetail(Map<String, String> requestMapParam) {
        final Dialog progressDialog = DialogUtil.showProgressDialog(context);
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/getCardDetail", requestMapParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // card stays null unless the reply holds "SFD", so the NRF callback also
                        // carries null.
                        Card card = null;
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                isSuccess = true;
                                // Gson maps the raw "data" string onto Card by field names; Gson's
                                // JsonSyntaxException is not a JSONException, so a malformed
                                // payload skips the catch, though the finally block still
                                // dismisses the dialog and notifies before it propagates.
                                card = new Gson().fromJson(response.getString("data"), Card.class);

                            } else {
                                isSuccess = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            progressDialog.dismiss();
                            if (objectCallback != null) {
                                // Unlike most object calls, card is passed on both outcomes, which
                                // is null whenever the status is not SFD.
                                objectCallback.response("https://backend.example/ws/getCardDetail", isSuccess ? "SFD" : "NRF", card);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (objectCallback != null) {
                    objectCallback.response("https://backend.example/ws/getCardDetail", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to change password
     *
     * @param requestMapParam change password parameters
     */
    private void changePassword(Map<String, String> requestMapParam) {
        final Dialog progressDialog = DialogUtil.showProgressDialog(context);
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/changepassword", requestMapParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Each branch calls back from inside the try, so if reading "error"
                            // throws, no callback fires; only the finally block's dismiss runs.
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                isSuccess = true;
                                if (objectCallback != null) {
                                    objectCallback.response("https://backend.example/ws/changepassword", "SFD", null);
                                }
                            } else if (response.getString("error").equalsIgnoreCase("WOP")) {
                                isSuccess = true;
                                if (objectCallback != null) {
                                    objectCallback.response("https://backend.example/ws/changepassword", "WOP", null);
                                }
                            } else {
                                isSuccess = false;
                                if (objectCallback != null) {
                                    objectCallback.response("https://backend.example/ws/changepassword", "NRF", null);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Only the dialog is handled here, because the callbacks were already
                            // sent inside the try branches.
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (objectCallback != null) {
                    objectCallback.response("https://backend.example/ws/changepassword", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to request a forgotten password
     *
     * @param requestMapParam forgot password parameters
     */
    private void forgotPassword(Map<String, String> requestMapParam) {
        // Same three-way status mapping as changePassword (SFD, WOP, anything else as NRF) but
        // with no progress dialog, so the caller must show its own busy state.
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/forgotpassword", requestMapParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                isSuccess = true;
                                if (objectCallback != null) {
                                    objectCallback.response("https://backend.example/ws/forgotpassword", "SFD", null);
                                }
                            } else if (response.getString("error").equalsIgnoreCase("WOP")) {
                                isSuccess = true;
                                if (objectCallback != null) {
                                    objectCallback.response("https://backend.example/ws/forgotpassword", "WOP", null);
                                }
                            } else {
                                isSuccess = false;
                                if (objectCallback != null) {
                                    objectCallback.response("https://backend.example/ws/forgotpassword", "NRF", null);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (objectCallback != null) {
                    objectCallback.response("https://backend.example/ws/forgotpassword", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to create a wallet
     *
     * @param requestMapParam create wallet parameters
     */
    private void createWallet(Map<String, String> requestMapParam) {
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/createWallet", requestMapParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stays null unless the reply holds "SFD"; on NRF the callback passes null
                        // as well.
                        Wallet wallet = null;
                        try {

                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                // The wallet is parsed before isSuccess is set, so a failure to
                                // read "data" leaves the flag at its earlier value instead of
                                // true.
                                wallet = new Gson().fromJson(response.getString("data"), Wallet.class);
                                isSuccess = true;

                            } else {
                                isSuccess = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {

                            if (objectCallback != null) {
                                // Like addWallet, this shows no progress dialog, so the caller
                                // keeps control of any busy indicator.
                                objectCallback.response("https://backend.example/ws/createWallet", isSuccess ? "SFD" : "NRF", isSuccess ? wallet : null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (objectCallback != null) {
                    objectCallback.response("https://backend.example/ws/createWallet", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }


    /**
     * This method is use to add a wallet
     *
     * @param requestMapParam add wallet parameters
     */
    private void addWallet(Map<String, String> requestMapParam) {
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/addwallet", requestMapParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Wallet wallet = null;
                        try {

                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                wallet = new Gson().fromJson(response.getString("data"), Wallet.class);
                                isSuccess = true;

                            } else {
                                isSuccess = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {

                            if (objectCallback != null) {
                                // Same reply shape as createWallet: a single Wallet built from
                                // "data" on SFD, null otherwise.
                                objectCallback.response("https://backend.example/ws/addwallet", isSuccess ? "SFD" : "NRF", isSuccess ? wallet : null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (objectCallback != null) {
                    objectCallback.response("https://backend.example/ws/addwallet", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to delete a wallet
     *
     * @param requestMapParam delete wallet parameters
     */
    private void deleteWallet(Map<String, String> requestMapParam) {
        final Dialog progressDialog = DialogUtil.showProgressDialog(context);
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/deleteWallet", requestMapParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only the status matters here; whatever the reply carries in "data"
                            // is not read.
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            progressDialog.dismiss();
                            if (objectCallback != null) {
                                // The data argument is always null, whatever the outcome.
                                objectCallback.response("https://backend.example/ws/deleteWallet", isSuccess ? "SFD" : "NRF", null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (objectCallback != null) {
                    objectCallback.response("https://backend.example/ws/deleteWallet", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to delete a card
     *
     * @param requestMapParam delete card parameters
     */
    private void deleteMyCard(Map<String, String> requestMapParam) {
        final Dialog progressDialog = DialogUtil.showProgressDialog(context);
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/deleteCard", requestMapParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            progressDialog.dismiss();
                            if (objectCallback != null) {
                                // Same pattern as deleteWallet: the dialog is dismissed and the
                                // callback gets only the status, with null data.
                                objectCallback.response("https://backend.example/ws/deleteCard", isSuccess ? "SFD" : "NRF", null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (objectCallback != null) {
                    objectCallback.response("https://backend.example/ws/deleteCard", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to get category list
     */
    private void getCategory() {
        // Served from the static cache with no network call, but only when a list callback exists;
        // with no listCallback the request is sent anyway so the cache can still be filled.
        if (listCallback != null && categories != null) {
            listCallback.response("https://backend.example/ws/getCategoryList", "SFD", categories);
            return;
        }
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/getCategoryList", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<Category> categoryList = new ArrayList<Category>();
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                // The TypeToken gives Gson the generic List<Category> type; Gson
                                // builds an ArrayList for a List target, and a JSON null "data"
                                // yields null, which the null check below handles.
                                categoryList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Category>>() {
                                }.getType());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Set to true for any reply that reached onResponse, empty or not; the
                            // list contents alone decide between SFD and NRF.
                            isSuccess = true;
                            if (listCallback != null) {
                                if (categoryList != null && categoryList.size() > 0) {
                                    // Only a non-empty list is cached, so an empty or failed reply
                                    // leaves the previous cache in place and the next call asks
                                    // the server again.
                                    categories = categoryList;
                                    listCallback.response("https://backend.example/ws/getCategoryList", "SFD", categoryList);
                                } else {
                                    listCallback.response("https://backend.example/ws/getCategoryList", "NRF", null);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listCallback != null) {
                    listCallback.response("https://backend.example/ws/getCategoryList", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to get Country List
     */
    private void getCountry() {
        // Same caching rule as getCategory: the static list answers at once when present and a
        // list callback is set, otherwise a request is made.
        if (listCallback != null && countries != null) {
            listCallback.response("https://backend.example/ws/getCountryList", "SFD", countries);
            return;
        }
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/getCountryList", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<Country> countryList = new ArrayList<Country>();
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                countryList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Country>>() {
                                }.getType());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            isSuccess = true;
                            if (listCallback != null) {
                                if (countryList != null && countryList.size() > 0) {
                                    // The cache is written only inside the listCallback branch, so
                                    // a fetch with no list callback never fills it.
                                    countries = countryList;
                                    listCallback.response("https://backend.example/ws/getCountryList", "SFD", countryList);
                                } else {
                                    listCallback.response("https://backend.example/ws/getCountryList", "NRF", null);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listCallback != null) {
                    listCallback.response("https://backend.example/ws/getCountryList", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to get banner list
     */
    private void getBanners() {
        // Banners are fetched with GET on every call and are not cached, unlike countries and
        // categories.
        RequestJson stringReq = new RequestJson(Request.Method.GET, "https://backend.example/ws/getBannerList", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<Banner> bannerArrayList = new ArrayList<Banner>();
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                bannerArrayList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Banner>>() {
                                }.getType());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // As in the other list fetches, an empty or null list is reported as
                            // "NRF" with null data, not as an empty list.
                            isSuccess = true;
                            if (listCallback != null) {
                                if (bannerArrayList != null && bannerArrayList.size() > 0) {
                                    listCallback.response("https://backend.example/ws/getBannerList", "SFD", bannerArrayList);
                                } else {
                                    listCallback.response("https://backend.example/ws/getBannerList", "NRF", null);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listCallback != null) {
                    listCallback.response("https://backend.example/ws/getBannerList", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to get Wallet From Server
     */
    private void getWalletType() {

        // Only reached when the caller gave no parameters; a logged-in user (id not 0) gets a
        // fresh map with user_id, and otherwise requestParam stays null or empty and is sent as it
        // is.
        if (new User(context).getId() != 0) {
            requestParam = new HashMap<>();
            // The id is turned into a String by concatenating it with an empty string, because the
            // form map holds only strings.
            requestParam.put("user_id", "" + new User(context).getId());
        }

        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/getWalletypes", requestParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<Wallet> walletList = new ArrayList<Wallet>();
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                walletList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Wallet>>() {
                                }.getType());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            isSuccess = true;
                            if (listCallback != null) {
                                if (walletList != null && walletList.size() > 0) {
                                    // Keeps the last non-empty list in the public static
                                    // wallet_types for other screens; empty replies leave it
                                    // unchanged.
                                    wallet_types = walletList;
                                    listCallback.response("https://backend.example/ws/getWalletypes", "SFD", walletList);
                                } else {
                                    listCallback.response("https://backend.example/ws/getWalletypes", "NRF", null);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listCallback != null) {
                    listCallback.response("https://backend.example/ws/getWalletypes", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to get Wallet From Server
     *
     * @param param
     */
    private void getAllWalletType(Map<String, String> param) {

        // Unlike getWalletType, this adds user_id into the caller's own map, overwriting any
        // user_id already there, so the change is visible to whoever passed the map.
        if (new User(context).getId() != 0) {
            param.put("user_id", "" + new User(context).getId());
        }


        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/getWalletypes", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<Wallet> walletList = new ArrayList<Wallet>();
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                walletList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Wallet>>() {
                                }.getType());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            isSuccess = true;
                            if (listCallback != null) {
                                if (walletList != null && walletList.size() > 0) {
                                    // Stored in all_wallet_types, kept apart from wallet_types,
                                    // although both fetches report the same service name to the
                                    // callback.
                                    all_wallet_types = walletList;
                                    listCallback.response("https://backend.example/ws/getWalletypes", "SFD", walletList);
                                } else {
                                    listCallback.response("https://backend.example/ws/getWalletypes", "NRF", null);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listCallback != null) {
                    listCallback.response("https://backend.example/ws/getWalletypes", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to get Cards From Server
     */
    private void getCards(Map<String, String> param) {
        // The caller's map is sent unchanged, with no user_id added here, unlike searchCard and
        // the wallet-type calls.
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/getCardList", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<Card> cardList = new ArrayList<Card>();
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                cardList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Card>>() {
                                }.getType());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Same reply handling as the other list calls: an empty or null list
                            // maps to "NRF", and a JSON error before parsing leaves the list
                            // empty.
                            isSuccess = true;
                            if (listCallback != null) {
                                if (cardList != null && cardList.size() > 0) {
                                    listCallback.response("https://backend.example/ws/getCardList", "SFD", cardList);
                                } else {
                                    listCallback.response("https://backend.example/ws/getCardList", "NRF", null);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listCallback != null) {
                    listCallback.response("https://backend.example/ws/getCardList", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to get My Wallet list
     *
     * @param param
     */
    private void getMyWallet(Map<String, String> param) {
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/getMyWallet", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Wallet entries from this endpoint are parsed as Card objects, so the
                        // list callback receives List<Card>.
                        ArrayList<Card> cardList = new ArrayList<Card>();
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                cardList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Card>>() {
                                }.getType());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            isSuccess = true;
                            if (listCallback != null) {
                                if (cardList != null && cardList.size() > 0) {
                                    listCallback.response("https://backend.example/ws/getMyWallet", "SFD", cardList);
                                } else {
                                    listCallback.response("https://backend.example/ws/getMyWallet", "NRF", null);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listCallback != null) {
                    listCallback.response("https://backend.example/ws/getMyWallet", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to get my card list
     *
     * @param param
     */
    private void getMyCards(Map<String, String> param) {
        // Sends the caller's map unchanged and returns the parsed cards; like getCards, it shows
        // no dialog and keeps no cache.
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/getMyCard", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<Card> cardList = new ArrayList<Card>();
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                cardList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Card>>() {
                                }.getType());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            isSuccess = true;
                            if (listCallback != null) {
                                if (cardList != null && cardList.size() > 0) {
                                    listCallback.response("https://backend.example/ws/getMyCard", "SFD", cardList);
                                } else {
                                    listCallback.response("https://backend.example/ws/getMyCard", "NRF", null);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listCallback != null) {
                    listCallback.response("https://backend.example/ws/getMyCard", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method use for get shared card list
     *
     * @param param
     */
    private void getShareCards(Map<String, String> param) {
        // Same handling as getMyCards; only the endpoint and the service name passed to the
        // callback differ.
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/getWalletanduploadedcard", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<Card> cardList = new ArrayList<Card>();
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                cardList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Card>>() {
                                }.getType());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            isSuccess = true;
                            if (listCallback != null) {
                                if (cardList != null && cardList.size() > 0) {
                                    listCallback.response("https://backend.example/ws/getWalletanduploadedcard", "SFD", cardList);
                                } else {
                                    listCallback.response("https://backend.example/ws/getWalletanduploadedcard", "NRF", null);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listCallback != null) {
                    listCallback.response("https://backend.example/ws/getWalletanduploadedcard", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to get Package data
     */
    private void getPackages(final String url) {
        // The package calls build their own parameters and ignore requestParam.
        Map<String, String> param = new HashMap<>();
        // user_id is always sent, even when no user is stored, in which case it is whatever
        // User.getId() returns (the other methods treat 0 as "no user").
        param.put("user_id", "" + new User(context).getId());
        // Uses the RequestJson constructor that takes no method argument, unlike every other call
        // here.
        RequestJson stringReq = new RequestJson(url, param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<Packages> packageList = new ArrayList<Packages>();
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                packageList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Packages>>() {
                                }.getType());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            isSuccess = true;
                            if (listCallback != null) {
                                if (packageList != null && packageList.size() > 0) {
                                    // url is final so the listeners can report the same endpoint
                                    // they were given, letting one handler serve both package
                                    // URLs.
                                    listCallback.response(url, "SFD", packageList);
                                } else {
                                    listCallback.response(url, "NRF", null);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listCallback != null) {
                    listCallback.response(url, "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to buy packages
     *
     * @param param
     */
    private void buyPackage(Map<String, String> param) {
        // The dialog is dismissed in the finally block and in the error listener, so it closes on
        // every path.
        final Dialog progressDialog = DialogUtil.showProgressDialog(context);
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/buy_package", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Packages packageData = null;
                        try {
                            // A successful purchase updates the stored active package before the
                            // callback, then parses "bought_package" out of the same "data"
                            // object.
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                isSuccess = true;
                                JSONObject data = response.getJSONObject("data");
                                User user = new User(context);
                                user.setActivePackage(data.getString("current_package"));
                                packageData = new Gson().fromJson(data.getString("bought_package"), Packages.class);

                            } else if (response.getString("error").equalsIgnoreCase("PAS")) {
                                isSuccess = false;
                                DialogUtil.showDialogSingleButton(context, 0, "Already Redeem", "This voucher code already redeem, Please try another.", context.getString(R.string.ok), null);
                            } else if (response.getString("error").equalsIgnoreCase("NRF")) {
                                isSuccess = false;
                                DialogUtil.showDialogSingleButton(context, 0, context.getString(R.string.invalid_voucher), context.getString(R.string.invalid_voucher_code_message), context.getString(R.string.ok), null);

                            } else {
                                isSuccess = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            progressDialog.dismiss();
                            // Callers are notified on success and, through the error listener, on
                            // network failure; status values other than SFD produce no object
                            // callback at all.
                            if (objectCallback != null && isSuccess) {
                                objectCallback.response("https://backend.example/ws/buy_package", "SFD", packageData);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (objectCallback != null) {
                    objectCallback.response("https://backend.example/ws/buy_package", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method use for find card from server
     *
     * @param param
     */
    private void searchCard(Map<String, String> param) {
        // user_id is put first and the caller's map copied over it, so a caller-supplied user_id
        // wins; the caller's map itself is not modified.
        Map<String, String> reqParam = new HashMap<>();
        if (new User(context).getId() != 0) {
            reqParam.put("user_id", "" + new User(context).getId());
        }
        reqParam.putAll(param);
        RequestJson stringReq = new RequestJson(Request.Method.POST, "https://backend.example/ws/search_card", reqParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<Card> cardList = new ArrayList<>();
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                cardList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Card>>() {}.getType());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            isSuccess = true;
                            if (listCallback != null) {
                                if (cardList != null && cardList.size() > 0) {
                                    listCallback.response("https://backend.example/ws/search_card", "SFD", cardList);
                                } else {
                                    listCallback.response("https://backend.example/ws/search_card", "NRF", null);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listCallback != null) {
                    listCallback.response("https://backend.example/ws/search_card", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method is use to get social links
     */
    private void getSocialLink() {
        // Social links are fetched with GET on every call and are not cached.
        RequestJson stringReq = new RequestJson(Request.Method.GET, "https://backend.example/ws/getSocialLinks", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<Social> socialArrayList = new ArrayList<Social>();
                        try {
                            if (response.getString("error").equalsIgnoreCase("SFD")) {
                                socialArrayList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Social>>() {
                                }.getType());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            isSuccess = true;
                            if (listCallback != null) {
                                if (socialArrayList != null && socialArrayList.size() > 0) {
                                    listCallback.response("https://backend.example/ws/getSocialLinks", "SFD", socialArrayList);
                                } else {
                                    listCallback.response("https://backend.example/ws/getSocialLinks", "NRF", null);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listCallback != null) {
                    listCallback.response("https://backend.example/ws/getSocialLinks", "ERROR", null);
                }
                Log.e("Error", error.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * This method use to upload card image to server
     *
     * @param param
     */
    private void uploadCard(Map<String, String> param) {
        // The dialog closes in both listeners, whether the upload succeeds, is rejected or fails.
        final Dialog progressDialog = DialogUtil.showProgressDialog(context);
        // Files come from requestFiles set by setMultiFiles, and text fields from the parameter
        // map passed in by execute().
        MultiPartRequest request = new MultiPartRequest("https://backend.example/ws/upload_card", requestFiles, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Starts as "ERROR" so that a reply with no readable "error" field is reported the
                // same way as a network failure.
                String error = "ERROR";
                try {
                    if (response.getString("error").equalsIgnoreCase("SFD")) {
                        isSuccess = true;
                        // The status is set before "data" is read, so if "current_package" is
                        // missing the callback still reports SFD with true.
                        error = "SFD";
                        JSONObject data = response.getJSONObject("data");
                        User user = new User(context);
                        user.setActivePackage(data.getString("current_package"));
                    } else if (response.getString("error").equalsIgnoreCase("CLE")) {
                        error = "CLE";
                        isSuccess = false;
                    } else {
                        error = "NRF";
                        isSuccess = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                    if (objectCallback != null) {
                        // Unlike most object calls, the status string is the computed error value,
                        // so it can be SFD, CLE, NRF or ERROR; data is true only on success.
                        objectCallback.response("https://backend.example/ws/upload_card", error, isSuccess ? true : null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (objectCallback != null) {
                    objectCallback.response("https://backend.example/ws/upload_card", "ERROR", null);
                }
            }
        });
        // A 6000 ms initial socket timeout, which uploads need for larger files, with Volley's
        // default retry count and backoff multiplier; a retry resends the whole multipart body.
        request.setRetryPolicy(new DefaultRetryPolicy(
                6000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }


    /*
    Callback interface for different request type
     */
    public interface ListCallback {
        <T> void response(String serviceName, String status, List<T> data);
    }

    /**
     * Used by single-result endpoints; data may be Boolean true, a String, a model object or null,
     * so callers cast by serviceName and check status first.
     */
    public interface ObjectCallback {
        <T> void response(String serviceName, String status, T data);
    }

    /**
     * Delivers a single item and a list of the same element type together, next to the service
     * name and status.
     */
    public interface MultiTypeCallback {
        <T> void response(String serviceName, String status, T data, List<T> list);
    }
}
