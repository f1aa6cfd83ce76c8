/* SKELETON: to be written. */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
}
