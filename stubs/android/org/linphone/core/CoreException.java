// Stand-in for the SIP/VoIP engine's CoreException; the in-process engine never throws it.
package org.linphone.core;

public class CoreException extends Exception {
}
