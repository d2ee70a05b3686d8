// TEMPORARY compile placeholder (issue7) for popup.ads.detector.App: compiled only while
// src/main/java/popup/ads/detector/App.java is on build/excluded.txt (issue6). It holds the members
// of App's companion that the monitoring files call, as App.java has them, and the static
// setPendingComponent that PackageWatcherService.kt calls (Kotlin cannot reach the Java field
// "Companion", which a nested class of the same name hides). Delete it once App builds.
package popup.ads.detector;

import android.app.Application;

public final class App extends Application {
    public static final Companion Companion = new Companion();
    private static String pendingPackage = "";
    private static String pendingComponent = "";

    public static void setPendingComponent(String str) {
        Companion.setPendingComponent(str);
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getPendingPackage() {
            return App.pendingPackage;
        }

        public final String getPendingComponent() {
            return App.pendingComponent;
        }

        public final void setPendingPackage(String str) {
            App.pendingPackage = str;
        }

        public final void setPendingComponent(String str) {
            App.pendingComponent = str;
        }
    }
}
