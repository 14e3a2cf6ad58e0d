/*
 * Posts one reminder notification from a WorkManager worker, then enqueues a fresh run of the same
 * worker as unique work, so each run chains to the next. doWork builds candidate messages from the
 * checkAdmobState config flag, picks one at random and passes its text to NotificationHelper,
 * which builds and shows the notification.
 */
package com.beltetec.calculator.worker

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.beltetec.calculator.AppController
import com.beltetec.calculator.data.model.NotificationEntity
import com.beltetec.calculator.extension.getBaseConfig
import com.beltetec.calculator.helper.NotificationHelper
import java.util.Random
import java.util.concurrent.TimeUnit

class NotificationDailyWorker(
    val context: Context,
    params: WorkerParameters
) :
    Worker(context, params) {

    override fun doWork(): Result {
        val numRand = Random()

        val listNotification = mutableListOf<NotificationEntity>()
        // When the flag is false there are two candidates, the sale message and the come-back
        // message; otherwise only the come-back message is added, so the pick is fixed.
        when (context.getBaseConfig().checkAdmobState) {
            false -> {
                val notification = NotificationEntity(
                    title = "SALE OFF 50%",
                    description = "Buy a Theme with 50% Sale off on Calculator"
                )
                listNotification.add(notification)

                val notification2 = NotificationEntity(
                    title = "HEY !!! DO YOU REMEMBER ME",
                    description = "Come back with me !!"
                )
                listNotification.add(notification2)
            }
            else -> {
                val notification2 = NotificationEntity(
                    title = "HEY !!! DO YOU REMEMBER ME",
                    description = "Come back with me !!"
                )

                listNotification.add(notification2)
            }
        }
        // nextInt(size) returns an index from 0 to size minus 1, and both branches add at least
        // one entry, so the list is never empty; with two entries each has a one-in-two chance.
        val notificationRandom = listNotification[numRand.nextInt(listNotification.size)]
        // The !! operator throws if title or description is null, but both entries built above set
        // them.
        val title = notificationRandom.title!!
        val description = notificationRandom.description!!
        NotificationHelper.notifyNotification(
            context,
            NotificationHelper.buildNotificationGoingApp(
                context = context,
                title = title,
                description = description
            )
        )

        // Schedule the next reminder two days from now, replacing any pending one
        val notificationWorkRequest = OneTimeWorkRequest
            .Builder(NotificationDailyWorker::class.java)
            .setInitialDelay(2, TimeUnit.DAYS)
            .build()

        // REPLACE swaps out any request already pending under AppController.WORK_TAG, so only one
        // run stays queued under that name.
        WorkManager.getInstance(context).enqueueUniqueWork(
            AppController.WORK_TAG, ExistingWorkPolicy.REPLACE, notificationWorkRequest
        )
        return Result.success()
    }
}
