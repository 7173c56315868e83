/*
 * Wraps each user-related HTTP call as an RxJava Observable. An OnSubscribe posts through
 * OkHttpHelper and emits the raw body, then map decodes it into the model with the matching Imp
 * class. Nothing runs until subscription, and each subscription sends a fresh request with
 * timestamps and tokens computed at that moment. No scheduler is set here, so the post blocks
 * whichever thread subscribes. An IOException reaches subscribers through onError, and a
 * JSONException rethrown as RuntimeException inside map also ends in onError.
 */
package com.selbelia.armlet.users.usernet;

import android.util.Log;

import com.selbelia.armlet.pages.newpage.util.OkHttpHelper;
import com.selbelia.armlet.users.UserInfo;

import java.io.IOException;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class UserNetUtil {
    private static final String TAG = UserNetUtil.class.getName();

    /**
     * The UserDeleteImp is built once, when this method is called. Its getParams runs inside call,
     * so Time and Token reflect the moment of subscription.
     */
    public static Observable<UserDeleteModel> getUserDelete(int userId) {
        final UserDeleteImp udi = new UserDeleteImp(userId);
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String jsonStr = OkHttpHelper.getInstance().post(UserDeleteImp.URL, udi.getParams());
                    subscriber.onNext(jsonStr);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).map(new Func1<String, UserDeleteModel>() {
            @Override
            public UserDeleteModel call(String s) {
                UserDeleteModel result = null;
                try {
                    result = UserDeleteImp.decodeJson(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rethrowing the error as unchecked lets map report the parse failure through
                    // onError instead of emitting a null model.
                    throw new RuntimeException(e);
                }
                return result;
            }
        });
    }

    public static Observable<GetUserModel> getUserList() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // GetUsersImp.getParams runs here, so the cached AppUser and the token are
                    // read at subscription time.
                    String jsonStr = OkHttpHelper.getInstance().post(GetUsersImp.URL, GetUsersImp.getParams());
                    subscriber.onNext(jsonStr);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).map(new Func1<String, GetUserModel>() {
            @Override
            public GetUserModel call(String s) {
                GetUserModel gum = null;
                try {
                    gum = GetUsersImp.decodeJson(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Logs the raw body so that a reply which failed to parse can be inspected.
                    Log.i(TAG, s);
                    throw new RuntimeException(e);
                }
                return gum;
            }
        });
    }

    public static Observable<UserUpdateModel> getUserUpdate(UserInfo ui) {
        // This log runs when the Observable is built, not when it is subscribed.
        Log.i(TAG, "userinfo id: " + ui.getUserId());
        final UserUpdateImp uui = new UserUpdateImp(ui);
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Arguments are evaluated left to right, and hasImgInt and getFile each check
                    // the avatar file separately. When no image exists, getFile passes null here,
                    // while the add call passes an empty list.
                    String jsonStr = OkHttpHelper.getInstance().post(UserUpdateImp.URL,
                            uui.hasImgInt(), uui.getAvatorName(),
                            uui.getFile(), uui.getParams());
                    subscriber.onNext(jsonStr);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).map(new Func1<String, UserUpdateModel>() {
            @Override
            public UserUpdateModel call(String s) {
                UserUpdateModel uum = null;
                try {
                    uum = UserUpdateImp.decodeJson(s);
                } catch (JSONException e) {
                    Log.i(TAG, s);
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return uum;
            }
        });
    }

    public static Observable<UserAddModel> getUserAdd(UserInfo ui) {
        final UserAddImp userAddImp = new UserAddImp(ui);
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Uses the same post overload as the update call: the image flag, the avatar
                    // field name, the file list and the parameters, all built by UserAddImp.
                    subscriber.onNext(OkHttpHelper.getInstance().post(UserAddImp.URL,
                            userAddImp.hasImgInt(), userAddImp.getAvatorName(),
                            userAddImp.getFile(), userAddImp.getParams()));
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).map(new Func1<String, UserAddModel>() {
            @Override
            public UserAddModel call(String s) {
                UserAddModel uam = null;
                try {
                    uam = UserAddImp.decodeJson(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return uam;
            }
        });
    }

    /**
     * Keeps no per-call state, because BoundImp.getParams reads the cached account and signs the
     * request when a subscriber attaches.
     */
    public static Observable<BoundModel> getBound() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                try {
                    subscriber.onNext(OkHttpHelper.getInstance().post(BoundImp.URL, BoundImp.getParams()));
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).map(new Func1<String, BoundModel>() {
            @Override
            public BoundModel call(String o) {
                BoundModel bm = null;
                try {
                    bm = BoundImp.decodeJson(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return bm;
            }
        });
    }


}
