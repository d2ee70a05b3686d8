// Stand-in for Firebase Functions (firebase-functions is not served by Maven Central, and a callable
// function needs a Firebase project). Its callables run here, off the main thread, in place of the
// cloud functions. The one the app calls, "match", answers for the comma-separated "packages" a
// "result" of comma-separated true/false, true where the package is on the flagged-package list:
// a text file, one package name a line ('#' starts a comment), whose path the system property
// "firebase.functions.flagged.file" names (default: the small list shipped beside this file, read
// from the project root). A list that cannot be read fails the call.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseFunctions {

    public static final String FLAGGED_FILE_PROPERTY = "firebase.functions.flagged.file";
    static final String DEFAULT_FLAGGED_FILE = "stubs/com/google/firebase/functions/flagged_packages.txt";

    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "firebase-functions");
        thread.setDaemon(true);
        return thread;
    });

    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }

    Task<HttpsCallableResult> call(String name, Object data) {
        return Tasks.call(executor, () -> new HttpsCallableResult(run(name, data)));
    }

    private Object run(String name, Object data) throws IOException {
        if ("match".equals(name)) {
            return match((Map<?, ?>) data);
        }
        throw new IllegalArgumentException("No callable function named " + name);
    }

    private Map<String, String> match(Map<?, ?> data) throws IOException {
        Object packages = data.get("packages");
        if (!(packages instanceof String)) {
            throw new IllegalArgumentException("match needs a \"packages\" string");
        }
        Set<String> flagged = readFlaggedPackages();
        StringBuilder result = new StringBuilder();
        for (String packageName : ((String) packages).split(",", -1)) {
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(flagged.contains(packageName.trim()));
        }
        HashMap<String, String> answer = new HashMap<>();
        answer.put("result", result.toString());
        return answer;
    }

    private static Set<String> readFlaggedPackages() throws IOException {
        String path = System.getProperty(FLAGGED_FILE_PROPERTY, DEFAULT_FLAGGED_FILE);
        Set<String> flagged = new HashSet<>();
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            int comment = line.indexOf('#');
            String name = (comment >= 0 ? line.substring(0, comment) : line).trim();
            if (!name.isEmpty()) {
                flagged.add(name);
            }
        }
        return flagged;
    }
}
