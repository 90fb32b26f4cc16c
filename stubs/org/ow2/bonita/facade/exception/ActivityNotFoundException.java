// Stand-in for the Bonita 4 client API.
package org.ow2.bonita.facade.exception;

public class ActivityNotFoundException extends Exception {
}
