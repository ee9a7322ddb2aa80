package cn.quavero.gtx.task;

import cn.quavero.gtx.GTXScrip;
import cn.quavero.gtx.util.AppLog;

/**
 * 自动打印: prints the queued scrips one at a time through PrintTask, without a result listener.
 */
public class AutoPrintTask {

    static AutoPrintTask autoPrintTask;

    public static AutoPrintTask getAutoPrintTask() {
        if (autoPrintTask == null) {
            autoPrintTask = new AutoPrintTask();
        }
        return autoPrintTask;
    }

    /**
     * Prints the scrip, blocking like PrintTask.print, then takes it off the queue; the slot stays
     * READY while scrips remain.
     */
    public void startAutoPrint(GTXScrip scrip) {
        TaskControl control = TaskControl.getTaskControl();
        PrintTask.getPrintTask().print(scrip, control.handler, null, control.listenerBluetoothInService);
        control.readyPrintScrips.remove(scrip);
        AppLog.info("自动打印任务：剩余 " + control.readyPrintScrips.size());
        control.taskQueue[TaskControl.AUTO_PRINT] = control.readyPrintScrips.isEmpty() ? TaskControl.LEISURE : TaskControl.READY;
    }
}
