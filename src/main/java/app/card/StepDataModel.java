/*
 * Gets daily step counts and goals from the living service and delivers them for card 1001.
 * connectServer binds on the handler thread, and bindService counts as connected only once a step
 * query returns data; it then fetches once and registers for step-change pushes. Fetched results
 * are written into the shared stepBean by runnables delayed 300 ms on a main-looper handler. Two
 * weakly held callbacks split the work: the connect callback gets fetch results and card removal
 * when health is invalid, and the data callback gets incremental step updates.
 */
package app.card;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.health.StepAppBean;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.main.SmartSceneHelper;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.telrinex.living.TelrinexLivingManager;
import com.transsion.telrinex.living.StepChangeCallback;
import com.transsion.telrinex.living.StepCountInfo;

import app.util.CommonUtils;

import java.lang.ref.WeakReference;

public class StepDataModel extends BaseDataModel {
    /**
     * Delay in milliseconds before each bean update and callback is posted to the main handler.
     */
    private static final long DELAY_TIME = 300;
    private Context context;
    private Handler handler;
    /**
     * Weak references: once the caller drops its callback, deliveries are skipped without error.
     */
    private WeakReference<IDataCallBack> connectCallBack;
    private WeakReference<IDataCallBack> dataCallBack;
    private StepAppBean stepBean;
    private TelrinexLivingManager livingClient;
    private boolean connected;

    private boolean changeCallbackRegistered;
    /**
     * Null until registerDataCallBack has run after connecting; it then holds the last health
     * validity, so a change can be spotted.
     */
    private Boolean lastHealthValid = null;

    /**
     * Pushed step counts are cast from long to int and routed through handleStepChange.
     */
    private StepChangeCallback stepChangeCallback = new StepChangeCallback.StepChangeCallbackStub() {
        @Override
        public void onStepChanged(StepCountInfo stepCountInfo) throws RemoteException {
            ZLog.d("StepDataModel", "ChangeCallback  onStepChange");
            StepDataModel.handleStepChange(StepDataModel.this, (int) stepCountInfo.getSteps());
        }
    };

    /**
     * Uses the bean's goal when it is nonzero, otherwise asks the service. Example: bean goal 0
     * and service "8000" give 8000; an empty or null string gives 0, and non-numeric text makes
     * parseInt throw. The permission state is always passed as 1 here.
     */
    static void handleStepChange(StepDataModel model, int durationStepCount) {
        int goalStep = model.stepBean.getGoalStep();
        if (model.stepBean.getGoalStep() == 0) {
            TelrinexLivingManager livingClient = model.livingClient;
            if (livingClient != null) {
                String goalSteps = livingClient.getGoalStep();
                goalStep = (goalSteps != null && goalSteps.length() > 0) ? Integer.parseInt(goalSteps) : 0;
            }
        }
        model.postStepUpdate(durationStepCount, goalStep, 1);
    }

    /**
     * Returns 1 only when the service reports "true" in any letter case; no client, null or any
     * other text gives -1.
     */
    private int getPermissionState() {
        int permission = -1;
        if (livingClient != null) {
            String hasPermission = livingClient.hasPermission();
            ZLog.d("StepDataModel", "getHealthAppPermissionState hasPermission : " + hasPermission);
            permission = "true".equalsIgnoreCase(hasPermission) ? 1 : -1;
        }
        CommonUtils.zLogDebugWithTag("getHealthAppPermissionState permiss : ", permission, "StepDataModel");
        return permission;
    }

    public StepDataModel(Context context) {
        this.context = context.getApplicationContext();
        stepBean = new StepAppBean();
        stepBean.cardId = 1001;
        // The handler runs on the main looper, so every delayed delivery, and therefore every
        // callback, runs on the main thread.
        this.handler = new Handler(context.getMainLooper());
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Drops pending delayed deliveries but keeps the client and any step-change registration, and
     * the next connect call binds again.
     */
    public void disconnect() {
        connected = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public Object connectServer() {
        CommonUtils.zLogBoolBuilder(CommonUtils.newBuilderWithString("bindNewHealthService ： connected = "), connected, "StepDataModel");
        // Returns 0 at once whether or not binding is needed; the result of the bind arrives later
        // through the connect callback.
        if (!connected) {
            ThreadUtils.runOnHandlerThread(() -> {
                bindService(this);

                // Only a failed bind is reported here; a successful bind reports through the fetch
                // that bindService starts.
                if (!connected) {
                    ZLog.d("HealthDataModel:", "bindNewServiceFailed");
                    if (connectCallBack != null) {
                        IDataCallBack callBack = connectCallBack.get();
                        if (callBack != null) {
                            callBack.getDataFailed("bind telrinex failed");
                        }
                    }
                }
            });
        }
        return 0;
    }

    /**
     * bind telrinex living service
     */
    public static void bindService(StepDataModel wtStepDataModel) {
        // A non-null step count from getTodayStepCount is the sign of a working connection; a null
        // result leaves connected false without an exception, and any exception also sets it to
        // false.
        try {
            ZLog.d("StepDataModel", "bindNew TelrinexLiving");
            wtStepDataModel.livingClient = TelrinexLivingManager.getInstance(wtStepDataModel.context);
            StepCountInfo stepCountInfo = wtStepDataModel.livingClient.getTodayStepCount(wtStepDataModel.context);
            if (stepCountInfo != null) {
                wtStepDataModel.connected = true;
                Utils.getExecutor().execute(() -> wtStepDataModel.requestAndUpdateStep());
                wtStepDataModel.registerStepCallback();
            }
        } catch (Exception e) {
            CommonUtils.zLogErrorException("bindNew TelrinexLiving:", e, "StepDataModel");
            wtStepDataModel.connected = false;
        }
    }

    @Override
    public Object getData() {
        return stepBean;
    }

    /**
     * Overwrites the shared bean and passes that same object to the data callback, so the receiver
     * sees later updates too.
     */
    public void deliverStepData(int steps, int goalSteps, int permiss) {
        stepBean.setStepCount(steps);
        stepBean.setGoalStep(goalSteps);
        stepBean.setPermissionState(permiss);
        if (dataCallBack != null) {
            IDataCallBack callBack = dataCallBack.get();
            if (callBack != null) {
                callBack.getDataSuccess(stepBean);
            }
        }
    }

    /**
     * Acts only when the connect callback is a SmartHelperCallBack: invalid health removes card
     * 1001 and unsubscribes it, valid health sends the bean. Any other callback type gets nothing.
     */
    private void postDataToCallBack(boolean healthValid) {
        ZLog.d("StepDataModel", "postDataToCallBack healthValid : " + healthValid);
        if (connectCallBack != null) {
            IDataCallBack callBack = connectCallBack.get();
            if (callBack != null && callBack instanceof SmartSceneHelper.SmartHelperCallBack) {
                SmartSceneHelper.SmartHelperCallBack smartCallBack = (SmartSceneHelper.SmartHelperCallBack) callBack;
                if (!healthValid) {
                    smartCallBack.removeCard(1001);
                    SubscribeCardHelper.unsubscribeId(1001);
                    return;
                }

                smartCallBack.getDataSuccess(stepBean);
            }
        }
    }

    public void registerStepCallback() {
        CommonUtils.zLogBoolBuilder(CommonUtils.newBuilderWithString("ChangeCallback  registStepCallback  hasRegisterStepChange = "), changeCallbackRegistered, "StepDataModel");
        // The flag stops a second registration of the same callback; unregisterStepCallback clears
        // it so registration can happen again.
        if (livingClient != null && !changeCallbackRegistered) {
            livingClient.registerCallback(context.getApplicationContext(), stepChangeCallback);
            changeCallbackRegistered = true;
        }
    }

    public void unregisterStepCallback() {
        CommonUtils.zLogBoolBuilder(CommonUtils.newBuilderWithString("ChangeCallback  unregistStepCallback  hasRegisterStepChange = "), changeCallbackRegistered, "StepDataModel");
        if (livingClient != null && changeCallbackRegistered) {
            livingClient.unregisterCallback(context.getApplicationContext());
            changeCallbackRegistered = false;
        }
    }

    @Override
    public <T> void connectServer(Context context, IDataCallBack<T> callBack) {
        ZLog.d("StepDataModel", "connectServer  mConnected = " + connected + "---callBack = " + callBack);
        // Each call replaces the previous connect callback, so only the latest caller is notified.
        this.connectCallBack = new WeakReference<>(callBack);
        if (!connected) {
            connectServer();
        } else {
            ThreadUtils.runOnHandlerThread(this::requestAndUpdateStep);
        }
    }

    /**
     * When already connected, the first run does a full fetch plus a step update; a later change
     * in health validity only posts the new validity; an unchanged state fetches in full while the
     * goal is still 0, and otherwise just updates steps. Example: last true, now false leads to
     * postDataToCallBack(false), which removes the card.
     */
    public <T> void registerDataCallBack(IDataCallBack<T> callBack) {
        ZLog.d("StepDataModel", "setDataCallBack  mConnected = " + connected + "---callBack = " + callBack);
        this.dataCallBack = new WeakReference<>(callBack);
        if (!connected) {
            connectServer();
        } else {
            ThreadUtils.runOnHandlerThread(() -> {
                boolean healthValid = DeviceUtil.isHealthValid(context);
                boolean healthValidChanged = lastHealthValid == null || healthValid != lastHealthValid;
                if (healthValidChanged) {
                    if (lastHealthValid == null) {
                        requestAndUpdateStep();
                        updateStep();
                    } else {
                        handler.postDelayed(() -> postDataToCallBack(healthValid), DELAY_TIME);
                    }
                } else if (stepBean == null || stepBean.getGoalStep() == 0) {
                    requestAndUpdateStep();
                } else {
                    updateStep();
                }

                // Saved only after the decision above, so the comparison always uses the result
                // from the previous call.
                lastHealthValid = healthValid;
                registerStepCallback();
            });
        }
    }

    /**
     * request content from TelrinexLiving
     */
    private void requestAndUpdateStep() {
        if (livingClient == null) {
            return;
        }
        // A null step result counts as 0 steps here, unlike updateStep, which then skips the
        // update. Health validity is read now, on the calling thread, and the result goes to the
        // connect callback, not the data callback.
        StepCountInfo stepCountInfo = livingClient.getTodayStepCount(context);
        int todayStepCount = 0;
        if (stepCountInfo != null) {
            todayStepCount = (int) stepCountInfo.getSteps();
        }
        //set goal steps
        String goalSteps = livingClient.getGoalStep();
        ZLog.d("StepDataModel", "requestAndUpdateStep  goalStep =" + goalSteps);
        StepAppBean stepBeanTemp = new StepAppBean(todayStepCount,
                (goalSteps != null && goalSteps.length() > 0) ? Integer.parseInt(goalSteps) : 0, getPermissionState());
        boolean healthValid = DeviceUtil.isHealthValid(context);
        handler.postDelayed(() -> {
            stepBean.updateData(stepBeanTemp);
            postDataToCallBack(healthValid);
        }, DELAY_TIME);
    }

    private void updateStep() {
        ZLog.d("StepDataModel", "updateStep");
        if (livingClient == null) {
            return;
        }
        StepCountInfo stepCountInfo = livingClient.getTodayStepCount(context);
        String goalSteps = livingClient.getGoalStep();
        // Without step data nothing is posted, so the bean keeps its previous values.
        if (stepCountInfo != null) {
            int todayStepCount = (int) stepCountInfo.getSteps();
            int goalStep = (goalSteps != null && goalSteps.length() > 0) ? Integer.parseInt(goalSteps) : 0;
            postStepUpdate(todayStepCount, goalStep, getPermissionState());
        }
    }

    /**
     * The third argument is stored as the bean's permission state.
     */
    private void postStepUpdate(int steps, int goalStep, int safe) {
        CommonUtils.zLogDebugWithTag("updateStep steps = ", steps, "StepDataModel");
        handler.postDelayed(() -> deliverStepData(steps, goalStep, safe), DELAY_TIME);
    }
}
