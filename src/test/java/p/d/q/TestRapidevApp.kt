package p.d.q

/** The ad library's application with ads set up and a test device id of its own. */
class TestRapidevApp : RapidevApp() {
    override fun getShouldInitializeAds() = true
    override fun getNotificationIcon() = 0
    override fun getTestDeviceId() = "TEST-DEVICE"
}
