/*
 * Checks whether a TLS peer's host name matches its certificate, for use as a HostnameVerifier.
 * verify takes the first peer certificate and passes it to verifyHost. verifyHost sends IP-address
 * hosts to a case-insensitive text compare against IP-type subject alternative names, and all
 * other hosts to matchesDomain against each DNS-type name. Only subject alternative names are
 * read; the subject's common name is never consulted. The class keeps no state, so the single
 * INSTANCE can be shared.
 */
package melveno;

import hosts.HostUtils;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class CertHostnameVerifier implements HostnameVerifier {
    public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

    private CertHostnameVerifier() {
    }

    // Subject alternative name types: 7 = IP address, 2 = DNS name
    public static List getAllNames(X509Certificate certificate) {
        // IP entries come first in the result, then DNS entries, each in the order the
        // certificate's collection yields them.
        List namesOfType = getNamesOfType(certificate, 7);
        List namesOfType2 = getNamesOfType(certificate, 2);
        ArrayList arrayList = new ArrayList(namesOfType.size() + namesOfType2.size());
        arrayList.addAll(namesOfType);
        arrayList.addAll(namesOfType2);
        return arrayList;
    }

    /**
     * Each subject alternative name arrives as a list of an Integer type code and a value. Entries
     * that are null, shorter than two, or carry a null type, a null value or another type are
     * skipped. A certificate without the extension, or one whose extension fails to parse, yields
     * an empty list rather than an exception.
     */
    private static List getNamesOfType(X509Certificate certificate, int type) {
        ArrayList arrayList = new ArrayList();
        try {
            Collection<List<?>> subjectAlternativeNames = certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.EMPTY_LIST;
            }
            Integer num;
            for (List list : subjectAlternativeNames) {
                if (list != null && list.size() >= 2 && (num = (Integer) list.get(0)) != null && num.intValue() == type) {
                    String str = (String) list.get(1);
                    if (str != null) {
                        arrayList.add(str);
                    }
                }
            }
            return arrayList;
        } catch (CertificateParsingException e) {
            return Collections.EMPTY_LIST;
        }
    }

    private boolean verifyDnsNames(String str, X509Certificate certificate) {
        // The host is lowercased once here because matchesDomain lowercases only the pattern;
        // direct callers of matchesDomain must pass a lowercase host to match without regard to
        // case.
        String lowerCase = str.toLowerCase(Locale.US);
        for (String dnsName : (List<String>) getNamesOfType(certificate, 2)) {
            if (matchesDomain(lowerCase, dnsName)) {
                return true;
            }
        }
        return false;
    }

    private boolean verifyIpAddress(String str, X509Certificate certificate) {
        List namesOfType = getNamesOfType(certificate, 7);
        int size = namesOfType.size();
        for (int i = 0; i < size; i++) {
            // Compared as plain text with case ignored, so the hex digits of an IPv6 form match in
            // either case.
            if (str.equalsIgnoreCase((String) namesOfType.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean verifyHost(String str, X509Certificate certificate) {
        return HostUtils.isIpAddress(str) ? verifyIpAddress(str, certificate) : verifyDnsNames(str, certificate);
    }

    public boolean matchesDomain(String hostName, String pattern) {
        boolean matches;
        // An empty name, a leading dot or a trailing double dot on either side fails outright.
        if (hostName == null || hostName.length() == 0 || hostName.startsWith(".") || hostName.endsWith("..")) {
            return false;
        }
        if (pattern == null || pattern.length() == 0 || pattern.startsWith(".") || pattern.endsWith("..")) {
            return false;
        }
        // A single trailing dot is added to both sides so that "example.com" and "example.com."
        // compare equal.
        if (!hostName.endsWith(".")) {
            hostName = hostName + '.';
        }
        String str = pattern;
        if (!str.endsWith(".")) {
            str = pattern + '.';
        }
        String lowerCase = str.toLowerCase(Locale.US);
        if (!lowerCase.contains("*")) {
            matches = hostName.equals(lowerCase);
        } else {
            // Only a single wildcard as the leftmost label is accepted
            if (!lowerCase.startsWith("*.") || lowerCase.indexOf('*', 1) != -1 || hostName.length() < lowerCase.length() || "*.".equals(lowerCase)) {
                return false;
            }
            // The suffix keeps the dot after the star; for the pattern "*.example.com." it is
            // ".example.com.".
            String suffix = lowerCase.substring(1);
            if (!hostName.endsWith(suffix)) {
                return false;
            }
            int length = hostName.length() - suffix.length();
            // The wildcard must not cover more than one label
            matches = length <= 0 || hostName.lastIndexOf('.', length - 1) == -1;
        }
        return matches;
    }

    @Override
    public boolean verify(String str, SSLSession session) {
        try {
            // Only the first peer certificate, the peer's own, is checked. An SSLException from
            // getPeerCertificates, as when the peer was not verified, gives false.
            return verifyHost(str, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
