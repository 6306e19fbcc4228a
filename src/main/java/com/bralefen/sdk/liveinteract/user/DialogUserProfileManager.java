/*
 * Builds the small profile dialog shown when a user is tapped, in three forms: a viewer looking at
 * the host, the host looking at a viewer, and a viewer looking at another viewer. All three lead
 * into one builder. Its title is the name, or the uid when the name is empty, and it always has an
 * "@TA" button that passes the name to the say listener. The host form's second button asks the
 * server to kick the user; the other forms report the uid to the report listener instead. After a
 * kick succeeds, the uid is added to the shared kick list and the kick callback runs. Listeners
 * and the live id are set beforehand, and a listener left unset makes its button do nothing.
 */
package com.bralefen.sdk.liveinteract.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.liveinteract.fragment.KickUserCallback;

/**
 * Small profile dialogs for a tapped user: "@" them, report them, or (the host) kick them out of
 * the room.
 */
public class DialogUserProfileManager {
    private final FragmentActivity activity;
    private int fromWhere;
    private OnClickToSayListener clickToSayListener;
    private ReportAuchorListener reportListener;
    private KickUserCallback kickListener;
    /**
     * Live id sent with a kick; it comes from setLivedid or from a non-empty id given to
     * showDialogForHostLookAtUser.
     */
    private String liveId;

    public DialogUserProfileManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    public void setOnClickToSayListener(OnClickToSayListener listener) {
        this.clickToSayListener = listener;
    }

    public void setReportAuchorListener(ReportAuchorListener listener) {
        this.reportListener = listener;
    }

    public void setKickUserListener(KickUserCallback listener) {
        this.kickListener = listener;
    }

    public void setLivedid(String liveId) {
        this.liveId = liveId;
    }

    public void showDialogForUserLookAtHost(final String uid, final String name, String relationship, String location) {
        StringBuilder message = new StringBuilder();
        // The relationship and location become the message body, one per line. For example, "粉丝"
        // and "北京" give "粉丝\n北京", and with both empty the dialog has no message.
        if (!TextUtils.isEmpty(relationship)) {
            message.append(relationship);
        }
        if (!TextUtils.isEmpty(location)) {
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(location);
        }
        show(name, message.toString(), uid, false);
    }

    public void showDialogForHostLookAtUser(String uid, String name, String liveId) {
        // An empty id keeps the live id set earlier instead of clearing it.
        if (!TextUtils.isEmpty(liveId)) {
            this.liveId = liveId;
        }
        show(name, null, uid, true);
    }

    public void showDialogForUserLookAtUser(String uid, String name) {
        show(name, null, uid, false);
    }

    private void show(final String name, String message, final String uid, boolean host) {
        // No dialog is built for a missing or finishing activity, since showing one there would
        // fail.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(name) ? uid : name)
                .setPositiveButton("@TA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (clickToSayListener != null) {
                            clickToSayListener.onClickToSay(name);
                        }
                    }
                });
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // Only the host form gets the kick button; the other two forms get the report button in
        // the same place.
        if (host) {
            builder.setNegativeButton("踢出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    kick(uid);
                }
            });
        } else {
            builder.setNegativeButton("举报", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (reportListener != null) {
                        reportListener.report(uid);
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * Asks the server to kick uid out of the room; once it agrees, the user's messages are no
     * longer shown and the host's listener removes them from the audience.
     */
    private void kick(final String uid) {
        // Posts to the kick endpoint with the live id, the target uid and the current user's
        // token.
        JsonRequest request = new JsonRequest(HttpRequest.METHOD_POST, HttpConstant.Login.kickUser, new JsonRequestListener() {
            @Override
            public void onResponse(Object response) {
                // The uid goes into the process-wide kick list before the listener runs, so code
                // run by the listener already sees the user as kicked.
                KickUserListManager.getInstance().add(uid);
                if (kickListener != null) {
                    kickListener.onKickUser(uid);
                }
            }

            @Override
            public void onFailure(HttpError error, int errCode, String errMsg) {
                // The error toast is skipped when the activity went away while the request was
                // running.
                if (activity != null && !activity.isFinishing()) {
                    Toast.makeText(activity, TextUtils.isEmpty(errMsg) ? "踢出失败" : errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("userid", uid);
        request.addPostParameter("token", UserUtils.getUserToken());
        HttpClient.addRequest(request);
    }
}
