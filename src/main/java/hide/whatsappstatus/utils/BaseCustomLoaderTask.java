/*
 * Runs a subclass's background work on an AsyncTask, optionally showing a progress dialog
 * meanwhile, and hands the outcome to one of two listeners on the main thread. doInBackground
 * wraps doInBackgroundCustom and turns any exception into a failure flag. onPostExecute then
 * dismisses the dialog and calls either the error listener with the current error message or the
 * success listener with the result. Dialog text and the show flag must be set before execution
 * starts, because onPreExecute reads them then.
 */
package hide.whatsappstatus.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import hide.whatsappstatus.R;

import timber.log.Timber;

public abstract class BaseCustomLoaderTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Context context;
    protected OnLoaderErrorListener onLoaderErrorListener;
    protected OnOperationPerformedListener<Result> onOperationPerformedListener;

    protected ProgressDialog progressDialog;
    /**
     * Text given to the error listener; it starts as the generic loading error and is replaced by
     * setErrorMsg or by the notifyErrorOcurred overloads that take a resource id.
     */
    private String errorMessage;
    private String dialogMessage;
    private boolean showDialog;

    /**
     * Set on the background thread by notifyErrorOcurred and read in onPostExecute; nothing resets
     * it, so once true the success listener is skipped.
     */
    private boolean loadFailed;

    public BaseCustomLoaderTask(Context context){
        this.context = context;
        dialogMessage = this.context.getString(R.string.async_generic_loading);
        errorMessage = this.context.getString(R.string.error_generic_loading);
        showDialog = true;
    }

    public void setOnLoaderErrorListener(OnLoaderErrorListener onLoaderErrorListener){
        this.onLoaderErrorListener = onLoaderErrorListener;
    }

    public void setOnOperationPerformedListener(OnOperationPerformedListener<Result> onOperationPerformedListener){
        this.onOperationPerformedListener = onOperationPerformedListener;
    }

    @Override
    protected Result doInBackground(Params... params) {

        // Stays null when the work throws, so a failed run still reaches onPostExecute with a null
        // result, but the failure flag routes it to the error listener instead.
        Result result = null;
        try {
            result = doInBackgroundCustom(params);
        }
        catch (Exception e){
            notifyErrorOcurred();
            Timber.e("BaseCustomLoaderTask -> %s", e.toString());
        }
        return result;
    }

    protected abstract Result doInBackgroundCustom(Params... params) throws Exception;

    @Override
    protected void onPreExecute() {
        if(!isCancelled() && showDialog){
            progressDialog = ProgressDialog.show(context, null, dialogMessage, true);
        }
    }

    @Override
    protected void onPostExecute(Result resultList) {
        dismissDialog();

        if(loadFailed){
            if(onLoaderErrorListener != null){
                onLoaderErrorListener.onLoaderError(errorMessage);
            }
        }
        else if(onOperationPerformedListener != null){
            onOperationPerformedListener.onOperationPerformed(resultList);
        }
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
    }

    /**
     * Exceptions from dismiss are swallowed, so none of them can escape onPostExecute or
     * onCancelled.
     */
    private void dismissDialog(){
        if(progressDialog != null){
            try{
                progressDialog.dismiss();
            }catch (Exception e){
            }
        }
    }

    /**
     * The log flag and tag are not used; only the exception text is logged before failure is
     * marked with the given message resource.
     */
    protected void notifyErrorOcurred(int errorMsgRes, Exception e, boolean log, String tag){
        Timber.e(e.toString());
        loadFailed = true;
        errorMessage = context.getString(errorMsgRes);
    }

    protected void notifyErrorOcurred(int errorMsgRes){
        loadFailed = true;
        errorMessage = context.getString(errorMsgRes);
    }

    /**
     * Marks failure but keeps whatever error message is already set.
     */
    protected void notifyErrorOcurred(){
        loadFailed = true;
    }

    public void setDialogMessage(int dialogMessage){
        this.dialogMessage = context.getString(dialogMessage);
    }

    public void setErrorMsg(Integer errorMsgRes) {
        this.errorMessage = context.getString(errorMsgRes);
    }

    public void setShowDialog(boolean showDialog){
        this.showDialog = showDialog;
    }

    public interface OnOperationPerformedListener<Result>{
        void onOperationPerformed(Result result);
    }

    public interface OnLoaderErrorListener{
        void onLoaderError(String errorMessage);
    }
}
