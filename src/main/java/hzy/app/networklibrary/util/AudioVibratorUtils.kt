package hzy.app.networklibrary.util

import android.content.Context
import android.media.RingtoneManager
import android.os.Vibrator

object AudioVibratorUtils {

    /**
     * The voice prompt [voiceType] (8 waiting for a driver, 9 waiting for a designated driver):
     * here every prompt is the device's notification sound, with a short vibration if [isVibrate].
     */
    fun playVoice(context: Context?, isPlay: Boolean, voiceType: Int, isVibrate: Boolean) {
        if (context == null) {
            return
        }
        if (isPlay) {
            try {
                RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
            } catch (e: RuntimeException) {
                // A device without a playable notification sound stays silent.
                LogUtil.show("playVoice: ${e.message}", "AudioVibratorUtils")
            }
        }
        if (isVibrate) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(300)
            }
        }
    }
}
