package com.ss.android.downloadapi;

public final class R {

    public static final class style {
        public static int appdownloaderDetailDownloadProgressBar = com.bytedance.sdk.openadsdk.R.style.appdownloader_detail_download_progress_bar;
        public static int appdownloaderNotificationText = com.bytedance.sdk.openadsdk.R.style.appdownloader_notification_text;
        public static int appdownloaderNotificationTitle = com.bytedance.sdk.openadsdk.R.style.appdownloader_notification_title;
        public static int appdownloaderProgressBar = com.bytedance.sdk.openadsdk.R.style.appdownloader_progress_bar;
    }

    public static final class string {
        public static int appdownloaderButtonCancelDownload = com.bytedance.sdk.openadsdk.R.string.appdownloader_button_cancel_download;
        public static int appdownloaderButtonQueueForWifi = com.bytedance.sdk.openadsdk.R.string.appdownloader_button_queue_for_wifi;
        public static int appdownloaderButtonStartNow = com.bytedance.sdk.openadsdk.R.string.appdownloader_button_start_now;
        public static int appdownloaderDownloadPercent = com.bytedance.sdk.openadsdk.R.string.appdownloader_download_percent;
        public static int appdownloaderDownloadRemaining = com.bytedance.sdk.openadsdk.R.string.appdownloader_download_remaining;
        public static int appdownloaderDownloadUnknownTitle = com.bytedance.sdk.openadsdk.R.string.appdownloader_download_unknown_title;
        public static int appdownloaderDurationHours = com.bytedance.sdk.openadsdk.R.string.appdownloader_duration_hours;
        public static int appdownloaderDurationMinutes = com.bytedance.sdk.openadsdk.R.string.appdownloader_duration_minutes;
        public static int appdownloaderDurationSeconds = com.bytedance.sdk.openadsdk.R.string.appdownloader_duration_seconds;
        public static int appdownloaderLabelCancel = com.bytedance.sdk.openadsdk.R.string.appdownloader_label_cancel;
        public static int appdownloaderLabelOk = com.bytedance.sdk.openadsdk.R.string.appdownloader_label_ok;
        public static int appdownloaderNotificationDownload = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_download;
        public static int appdownloaderNotificationDownloadComplete = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_download_complete;
        public static int appdownloaderNotificationDownloadCompleteOpen = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_download_complete_open;
        public static int appdownloaderNotificationDownloadDelete = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_download_delete;
        public static int appdownloaderNotificationDownloadFailed = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_download_failed;
        public static int appdownloaderNotificationDownloadInstall = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_download_install;
        public static int appdownloaderNotificationDownloadOpen = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_download_open;
        public static int appdownloaderNotificationDownloadPause = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_download_pause;
        public static int appdownloaderNotificationDownloadRestart = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_download_restart;
        public static int appdownloaderNotificationDownloadResume = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_download_resume;
        public static int appdownloaderNotificationDownloadSpaceFailed = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_download_space_failed;
        public static int appdownloaderNotificationDownloading = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_downloading;
        public static int appdownloaderNotificationNeedWifiForSize = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_need_wifi_for_size;
        public static int appdownloaderNotificationPausedInBackground = com.bytedance.sdk.openadsdk.R.string.appdownloader_notification_paused_in_background;
        public static int appdownloaderTip = com.bytedance.sdk.openadsdk.R.string.appdownloader_tip;
        public static int appdownloaderWifiRecommendedBody = com.bytedance.sdk.openadsdk.R.string.appdownloader_wifi_recommended_body;
        public static int appdownloaderWifiRecommendedTitle = com.bytedance.sdk.openadsdk.R.string.appdownloader_wifi_recommended_title;
        public static int appdownloaderWifiRequiredBody = com.bytedance.sdk.openadsdk.R.string.appdownloader_wifi_required_body;
        public static int appdownloaderWifiRequiredTitle = com.bytedance.sdk.openadsdk.R.string.appdownloader_wifi_required_title;
    }

    public static final class layout {
        public static int appdownloaderNotificationLayout = com.bytedance.sdk.openadsdk.R.layout.appdownloader_notification_layout;
    }

    public static final class id {
        public static int appdownloaderAction = com.bytedance.sdk.openadsdk.R.id.appdownloader_action;
        public static int appdownloaderDesc = com.bytedance.sdk.openadsdk.R.id.appdownloader_desc;
        public static int appdownloaderDownloadProgress = com.bytedance.sdk.openadsdk.R.id.appdownloader_download_progress;
        public static int appdownloaderDownloadSize = com.bytedance.sdk.openadsdk.R.id.appdownloader_download_size;
        public static int appdownloaderDownloadStatus = com.bytedance.sdk.openadsdk.R.id.appdownloader_download_status;
        public static int appdownloaderDownloadSuccess = com.bytedance.sdk.openadsdk.R.id.appdownloader_download_success;
        public static int appdownloaderDownloadSuccessSize = com.bytedance.sdk.openadsdk.R.id.appdownloader_download_success_size;
        public static int appdownloaderDownloadSuccessStatus = com.bytedance.sdk.openadsdk.R.id.appdownloader_download_success_status;
        public static int appdownloaderDownloadText = com.bytedance.sdk.openadsdk.R.id.appdownloader_download_text;
        public static int appdownloaderIcon = com.bytedance.sdk.openadsdk.R.id.appdownloader_icon;
        public static int appdownloaderRoot = com.bytedance.sdk.openadsdk.R.id.appdownloader_root;
    }

    public static final class drawable {
        public static int appdownloaderActionBg = com.bytedance.sdk.openadsdk.R.drawable.appdownloader_action_bg;
        public static int appdownloaderAdDetailDownloadProgress = com.bytedance.sdk.openadsdk.R.drawable.appdownloader_ad_detail_download_progress;
        public static int appdownloaderDetailDownloadBg = com.bytedance.sdk.openadsdk.R.drawable.appdownloader_detail_download_bg;
        public static int appdownloaderDetailDownloadProgressBarHorizontal = com.bytedance.sdk.openadsdk.R.drawable.appdownloader_detail_download_progress_bar_horizontal;
        public static int appdownloaderDetailDownloadSuccessBg = com.bytedance.sdk.openadsdk.R.drawable.appdownloader_detail_download_success_bg;
        public static int appdownloaderDownloadProgressBarHorizontal = com.bytedance.sdk.openadsdk.R.drawable.appdownloader_download_progress_bar_horizontal;
        public static int appdownloaderDownloadProgressBarHorizontalNight = com.bytedance.sdk.openadsdk.R.drawable.appdownloader_download_progress_bar_horizontal_night;
    }

    public static final class color {
        public static int appdownloaderDetailDownloadBg = com.bytedance.sdk.openadsdk.R.color.appdownloader_detail_download_bg;
        public static int appdownloaderDetailDownloadBlue = com.bytedance.sdk.openadsdk.R.color.appdownloader_detail_download_blue;
        public static int appdownloaderDetailDownloadBluePressed = com.bytedance.sdk.openadsdk.R.color.appdownloader_detail_download_blue_pressed;
        public static int appdownloaderDetailDownloadDivider = com.bytedance.sdk.openadsdk.R.color.appdownloader_detail_download_divider;
        public static int appdownloaderDetailDownloadGray = com.bytedance.sdk.openadsdk.R.color.appdownloader_detail_download_gray;
        public static int appdownloaderDetailDownloadWhite = com.bytedance.sdk.openadsdk.R.color.appdownloader_detail_download_white;
        public static int appdownloaderDetailDownloadWhitePressed = com.bytedance.sdk.openadsdk.R.color.appdownloader_detail_download_white_pressed;
        public static int appdownloaderNotificationMaterialBackgroundColor = com.bytedance.sdk.openadsdk.R.color.appdownloader_notification_material_background_color;
        public static int appdownloaderNotificationTitleColor = com.bytedance.sdk.openadsdk.R.color.appdownloader_notification_title;
        public static int appdownloaderS1 = com.bytedance.sdk.openadsdk.R.color.appdownloader_s1;
        public static int appdownloaderS13 = com.bytedance.sdk.openadsdk.R.color.appdownloader_s13;
        public static int appdownloaderS18 = com.bytedance.sdk.openadsdk.R.color.appdownloader_s18;
        public static int appdownloaderS4 = com.bytedance.sdk.openadsdk.R.color.appdownloader_s4;
        public static int appdownloaderS8 = com.bytedance.sdk.openadsdk.R.color.appdownloader_s8;
    }
}
