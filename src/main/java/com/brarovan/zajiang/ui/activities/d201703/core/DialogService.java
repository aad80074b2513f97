/*
 * Keeps the signed-in user's account, user, assessment and a fourth status as static integer codes
 * parsed from server strings, and uses them to choose which dialog, if any, to show on the main
 * screen, after a real-name submission, after an assessment submission, and before quoting or
 * grabbing an order. Every code starts at -1, and an unrecognised string leaves a code unchanged,
 * so setState or the string setters must run before the dialog actions; otherwise no branch
 * matches and nothing is shown. When the account code is 2, three of the actions first call
 * M10Api.getAuditUserNum and build the dialog only in onSuccess, after storing the fetched state
 * through AndroidApplication.setUserAuthCode. Confirm buttons start another activity, finish the
 * current one, or post a GoMainPageBean on the default EventBus.
 */
package com.brarovan.zajiang.ui.activities.d201703.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.CertificationActivity;
import com.brarovan.zajiang.ui.activities.LoginActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.MyMessageActivity;
import com.brarovan.zajiang.ui.activities.WebViewActivity;
import com.brarovan.zajiang.ui.activities.d201703.SubHintDialog;
import com.brarovan.zajiang.ui.activities.d201703.WelcomeNewUserDialog;
import com.brarovan.zajiang.ui.activities.m10.core.M10Api;
import com.brarovan.zajiang.ui.activities.m10.core.bean.GetAuditUserNum;
import com.brarovan.zajiang.utils.ShowToast;

import org.greenrobot.eventbus.EventBus;

public class DialogService {

    /**
     * -1 means not yet set; the setters map server strings to 1..3 as noted. Being static, the
     * value is shared by every caller in the process and lasts until a setter changes it.
     */
    private static int accountState = -1;                   // 1:normal;  2:frozen;  3:disabled;          账号状态
    private static int userState = -1;                      // 1:new;  2:auditting;  3:normal;            用户状态
    private static int assessState = -1;                    // 1:none;  2:nopassed; 3:passed;             服务规范考核状态
    /**
     * Set only by setState, 1 for "passed" and 2 for "nopassed". In the quote and grab checks, a 1
     * here counts like an assessState of 3.
     */
    private static int tempState = -1;                      // 1:passed;  2:nopassed;

    /**
     * Returns -1 until a setter has recognised an assessment string.
     */
    public static int getAssessState() {
        return assessState;
    }

    /**
     * Stores the raw code without a range check; a value outside 1..3 makes every userState
     * condition below false.
     */
    public static void setUserState(int userState) {
        DialogService.userState = userState;
    }

    /**
     * Matching ignores case, so "PASSED" gives 3; null or any other string leaves the previous
     * code in place.
     */
    public static void setAssessStateStr(String state) {
        if ("none".equalsIgnoreCase(state)) {
            assessState = 1;
        } else if ("nopassed".equalsIgnoreCase(state)) {
            assessState = 2;
        } else if ("passed".equalsIgnoreCase(state)) {
            assessState = 3;
        }
    }

    /**
     * Besides setting the code, "disabled" closes the app's screens through destoryAll, opens
     * LoginActivity and shows a toast; "normal" and "frozen" only set the code and never touch the
     * activity.
     */
    public static void setAccountStateStr(final BaseActivity activity, String state) {
        if ("normal".equalsIgnoreCase(state)) {
            accountState = 1;
        } else if ("frozen".equalsIgnoreCase(state)) {
            accountState = 2;
        } else if ("disabled".equalsIgnoreCase(state)) {
            accountState = 3;
            activity.destoryAll();
            activity.startActivity(new Intent(activity, LoginActivity.class));
            ShowToast.showTost(activity, "您的账户因违规被禁用，无法登录。");
        }
    }

    public static void setUserStateStr(String state) {
        if ("new".equalsIgnoreCase(state)) {
            userState = 1;
        } else if ("auditting".equalsIgnoreCase(state)) {
            userState = 2;
        } else if ("normal".equalsIgnoreCase(state)) {
            userState = 3;
        }
    }

    /**
     * Each of the four strings is matched on its own, so a null or unknown one keeps that code's
     * previous value. Unlike setAccountStateStr, "disabled" here only sets the code and starts no
     * navigation.
     */
    public static void setState(String accountStr, String userStr, String assessStr, String tempStateStr) {
        if ("normal".equalsIgnoreCase(accountStr)) {
            accountState = 1;
        } else if ("frozen".equalsIgnoreCase(accountStr)) {
            accountState = 2;
        } else if ("disabled".equalsIgnoreCase(accountStr)) {
            accountState = 3;
        }

        if ("new".equalsIgnoreCase(userStr)) {
            userState = 1;
        } else if ("auditting".equalsIgnoreCase(userStr)) {
            userState = 2;
        } else if ("normal".equalsIgnoreCase(userStr)) {
            userState = 3;
        }

        if ("none".equalsIgnoreCase(assessStr)) {
            assessState = 1;
        } else if ("nopassed".equalsIgnoreCase(assessStr)) {
            assessState = 2;
        } else if ("passed".equalsIgnoreCase(assessStr)) {
            assessState = 3;
        }

        // The numbering differs from assessState: here passed is 1 and nopassed is 2.
        if ("passed".equalsIgnoreCase(tempStateStr)) {
            tempState = 1;
        } else if ("nopassed".equalsIgnoreCase(tempStateStr)) {
            tempState = 2;
        }
    }

    /**
     * Branches are tried in order and at most one dialog is shown. For example, account 1, user 2,
     * assessment 2 gives the assessment prompt; account 1, user 2, assessment 3 shows nothing, as
     * does account 3 or any code still at -1.
     */
    public static void mainDialogAction(final MainActivity activity) {
        if (accountState == 2) {
            // The frozen dialog needs the unfreeze wait from the server, so it is built only when
            // this request succeeds; nothing is shown on failure.
            M10Api.getAuditUserNum(activity, new XCallback<String, GetAuditUserNum>(activity) {
                @Override
                public GetAuditUserNum prepare(String s) {
                    return RespDecoder.getRespResult(s, GetAuditUserNum.class);
                }

                @Override
                public void onSuccess(final GetAuditUserNum result) {
                    // The fetched state and audit state are stored in the application before the
                    // dialog is built.
                    AndroidApplication.setUserAuthCode(result.getData().getState(), result.getData().getAuditState());
                    SubHintDialog subHintDialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                        @Override
                        public void doCancelAction() {

                        }

                        @Override
                        public void doConfirmAction() {
                            activity.startActivity(new Intent(activity, MyMessageActivity.class));
                        }
                    });
                    // Only the confirm button remains, and it opens MyMessageActivity.
                    subHintDialog.hideCancel();
                    subHintDialog.setConfirmText("看看为什么");
                    // The value from getDisabledDay is concatenated directly into the message
                    // text.
                    subHintDialog.setContent("您的账户因违规被冻结了，" + result.getData().getDisabledDay() + "后才能解冻");
                    subHintDialog.show();
                }
            });

        } else if (accountState == 1 && userState == 1 && (assessState == 1 || assessState == 2)) {
            // A new user whose assessment is none or failed gets the welcome dialog instead of a
            // SubHintDialog.
            new WelcomeNewUserDialog(activity).show();

        } else if (accountState == 1 && (userState == 2 || userState == 3) && (assessState == 1 || assessState == 2)) {
            // User under audit or normal but assessment not passed: confirm opens WebViewActivity
            // with extra _type 9; cancel runs no action.
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {

                }

                @Override
                public void doConfirmAction() {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("_type", 9);
                    activity.startActivity(intent);
                }
            });
            dialog.setCancelText(R.string.ignore);
            dialog.setConfirmText(R.string.new_go);
            dialog.setContent("您还没有进行服务规范考核，为了不影响您接单，请尽快完成考核吧！");
            dialog.show();
        } else if (accountState == 1 && userState == 1 && assessState == 3) {
            // New user who already passed the assessment is pointed to CertificationActivity.
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {

                }

                @Override
                public void doConfirmAction() {
                    activity.startActivity(new Intent(activity, CertificationActivity.class));
                }
            });
            dialog.setCancelText(R.string.ignore);
            dialog.setConfirmText(R.string.new_go);
            dialog.setContent("您还没有进行实名认证，为了不影响您接单，请尽快完善信息吧！");
            dialog.show();
        }

    }

    /**
     * Chooses only by assessState. Every button and a back-key cancel in either branch end by
     * finishing the activity, except when assessState is -1, where no dialog is shown and the
     * screen stays open.
     */
    public static void trueNameSubmitDialogAction(final BaseActivity activity) {
        if (assessState == 1 || assessState == 2) {
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {
                    activity.finish();
                }

                @Override
                public void doConfirmAction() {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("_type", 9);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
            // A cancel by the back key bypasses both buttons, so this listener makes sure the
            // screen still closes.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    activity.finish();
                }
            });
            dialog.setCancelText(R.string.ignore);
            dialog.setConfirmText(R.string.new_go);
            dialog.setContent("您的实名资料提交成功，我们会在1-2个工作日内完成审核。建议您现在去进行服务规范考核，80%的师傅都通过了噢！");
            dialog.show();
        } else if (assessState == 3) {
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {
                }

                @Override
                public void doConfirmAction() {
                    activity.finish();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    activity.finish();
                }
            });
            // With cancel hidden, the only button is confirm, which finishes the activity.
            dialog.hideCancel();
            dialog.setConfirmText(R.string.confirm);
            dialog.setContent("资料提交成功，我们会在1-2个工作日完成审核！");
            dialog.show();
        }
    }

    /**
     * The failed branch also needs a known userState (1, 2 or 3), so a -1 user code shows nothing.
     * Example: assessment 3 with user 2 opens WebViewActivity with _type 8 and finishes the
     * current screen.
     */
    public static void assessSubmitDialogAction(final BaseActivity activity) {
        if (assessState == 2 && (userState == 1 || userState == 2 || userState == 3)) {
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {
                }

                @Override
                public void doConfirmAction() {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("_type", 8);
                    // The intent, flag included, is started only in the else branch below.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // When the caller is already the WebViewActivity, againExam is called on it
                    // rather than starting a new one, and it is not finished.
                    if (activity instanceof WebViewActivity) {
                        ((WebViewActivity) activity).againExam();
                    } else {
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            });

            dialog.setCancelText(R.string.ignore);
            dialog.setConfirmText(R.string.new_go);
            dialog.setContent("很遗憾，您没有通过考核！据说看多一篇视频就会啦！");
            dialog.show();
        } else if (assessState == 3 && userState == 1) {
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {
                }

                @Override
                public void doConfirmAction() {
                    // Unlike the other branches, the current activity is left open here.
                    activity.startActivity(new Intent(activity, CertificationActivity.class));
                }
            });
            dialog.setCancelText(R.string.ignore);
            dialog.setConfirmText(R.string.new_go);
            dialog.setContent("恭喜您考核通过！您还没有进行实名认证，为了不影响您接单，请尽快完善信息吧！");
            dialog.show();
        } else if (assessState == 3 && userState == 2) {
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {
                }

                @Override
                public void doConfirmAction() {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("_type", 8);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
            dialog.setCancelText(R.string.ignore);
            dialog.setConfirmText(R.string.new_go);
            dialog.setContent("恭喜您考核通过！您的实名资料正在审核，审核通过后即可开始接单啦！建议在初来咋到中继续学习！");
            dialog.show();
        } else if (assessState == 3 && userState == 3) {
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {
                }

                @Override
                public void doConfirmAction() {
                    // The event carries page index 2 and reaches whatever is subscribed on the
                    // default bus; the activity is finished right after posting.
                    GoMainPageBean bean = new GoMainPageBean();
                    bean.setPage(2);
                    EventBus.getDefault().post(bean);
                    activity.finish();
                }
            });
            dialog.setCancelText(R.string.ignore);
            dialog.setConfirmText(R.string.new_go);
            dialog.setContent("恭喜您考核通过，可以开始接单啦！");
            dialog.show();
        }
    }

    // 报价验证。
    public static boolean orderQuoteDialogAction(final Context activity) {
        // Returns true only when account is 1, user is 3, and assessment is 3 or tempState is 1;
        // every other path returns false after showing a dialog or nothing. In the frozen case the
        // request is asynchronous, so false is returned before the dialog appears.
        boolean flag = false;
        if (accountState == 2) {
            M10Api.getAuditUserNum(activity, new XCallback<String, GetAuditUserNum>(activity) {
                @Override
                public GetAuditUserNum prepare(String s) {
                    return RespDecoder.getRespResult(s, GetAuditUserNum.class);
                }

                @Override
                public void onSuccess(final GetAuditUserNum result) {
                    AndroidApplication.setUserAuthCode(result.getData().getState(), result.getData().getAuditState());
                    SubHintDialog subHintDialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                        @Override
                        public void doCancelAction() {

                        }

                        @Override
                        public void doConfirmAction() {
                            activity.startActivity(new Intent(activity, MyMessageActivity.class));
                        }
                    });
                    subHintDialog.hideCancel();
                    subHintDialog.setConfirmText("看看为什么");
                    subHintDialog.setContent("您的账户因违规被冻结了，" + result.getData().getDisabledDay() + "后才能解冻");
                    subHintDialog.show();
                }
            });

        } else if (accountState == 1 && userState == 1) {
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {

                }

                @Override
                public void doConfirmAction() {
                    activity.startActivity(new Intent(activity, CertificationActivity.class));
                }
            });
            dialog.setCancelText(R.string.ignore);
            dialog.setConfirmText(R.string.new_go);
            dialog.setContent("您还没有进行实名认证，为了不影响您接单，请尽快完善信息吧！");
            dialog.show();
        } else if (accountState == 1 && (userState == 2 || userState == 3) && (assessState == 1 || assessState == 2) && tempState == 2) {
            // Requires tempState 2 as well; with tempState still -1 this branch is skipped, so
            // account 1, user 3, assessment 2 shows no dialog and returns false.
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {

                }

                @Override
                public void doConfirmAction() {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("_type", 9);
                    activity.startActivity(intent);
                }
            });
            dialog.setCancelText(R.string.ignore);
            dialog.setConfirmText(R.string.new_go);
            dialog.setContent("您还没有进行服务规范考核，为了不影响您接单，请尽快完成考核吧！");
            dialog.show();
        } else if (accountState == 1 && userState == 2 && (assessState == 3 || tempState == 1)) {
            // User under audit with a passed assessment or temp status: an information dialog with
            // only the cancel button, since confirm is hidden below.
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {
                }

                @Override
                public void doConfirmAction() {
                }
            });
            dialog.setCancelText(R.string.ignore);
            dialog.hideConfirm();
            dialog.setContent("您的实名认证资料正在审核中，审核通过后即可接单，请耐心等待!");
            dialog.show();
        } else if (accountState == 1 && userState == 3 && (assessState == 3 || tempState == 1)) {
            // The only path that allows the quote to go ahead.
            flag = true;
        }

        return flag;
    }

    // 抢单验证。
    public static boolean grabOrdersDialogAction(final Context activity) {
        // Uses the same checks, dialogs and return rule as orderQuoteDialogAction, including
        // returning false before the asynchronous frozen dialog appears.
        boolean flag = false;
        if (accountState == 2) {
            M10Api.getAuditUserNum(activity, new XCallback<String, GetAuditUserNum>(activity) {
                @Override
                public GetAuditUserNum prepare(String s) {
                    return RespDecoder.getRespResult(s, GetAuditUserNum.class);
                }

                @Override
                public void onSuccess(final GetAuditUserNum result) {
                    AndroidApplication.setUserAuthCode(result.getData().getState(), result.getData().getAuditState());
                    SubHintDialog subHintDialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                        @Override
                        public void doCancelAction() {

                        }

                        @Override
                        public void doConfirmAction() {
                            activity.startActivity(new Intent(activity, MyMessageActivity.class));
                        }
                    });
                    subHintDialog.hideCancel();
                    subHintDialog.setConfirmText("看看为什么");
                    subHintDialog.setContent("您的账户因违规被冻结了，" + result.getData().getDisabledDay() + "后才能解冻");
                    subHintDialog.show();
                }
            });

        } else if (accountState == 1 && userState == 1) {
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {
                }

                @Override
                public void doConfirmAction() {
                    activity.startActivity(new Intent(activity, CertificationActivity.class));
                }
            });
            dialog.setCancelText(R.string.ignore);
            dialog.setConfirmText(R.string.new_go);
            dialog.setContent("您还没有进行实名认证，为了不影响您接单，请尽快完善信息吧！");
            dialog.show();
        } else if (accountState == 1 && (userState == 2 || userState == 3) && (assessState == 1 || assessState == 2) && tempState == 2) {
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {
                }

                @Override
                public void doConfirmAction() {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("_type", 9);
                    activity.startActivity(intent);
                }
            });
            dialog.setCancelText(R.string.ignore);
            dialog.setConfirmText(R.string.new_go);
            dialog.setContent("您还没有进行服务规范考核，为了不影响您接单，请尽快完成考核吧！");
            dialog.show();
        } else if (accountState == 1 && userState == 2 && (assessState == 3 || tempState == 1)) {
            SubHintDialog dialog = new SubHintDialog(activity, new SubHintDialog.SubHintDialogListener() {
                @Override
                public void doCancelAction() {
                }

                @Override
                public void doConfirmAction() {
                }
            });
            dialog.setCancelText(R.string.ignore);
            dialog.hideConfirm();
            dialog.setContent("您的实名认证资料正在审核中，审核通过后即可接单，请耐心等待!");
            dialog.show();
        } else if (accountState == 1 && userState == 3 && (assessState == 3 || tempState == 1)) {
            flag = true;
        }
        return flag;
    }

    /**
     * EventBus message carrying a page index; page is 0 until setPage is called.
     */
    public static class GoMainPageBean {
        private int page;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }
    }
}
