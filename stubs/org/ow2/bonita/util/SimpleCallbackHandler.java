// Stand-in for the Bonita 4 client's JAAS callback handler: answers the name and password callbacks.
package org.ow2.bonita.util;

import javax.security.auth.callback.*;

public class SimpleCallbackHandler implements CallbackHandler {
    private final String name;
    private final String password;

    public SimpleCallbackHandler(final String name, final String password) {
        this.name = name;
        this.password = password;
    }

    public void handle(final Callback[] callbacks) {
        for (final Callback callback : callbacks) {
            if (callback instanceof NameCallback) {
                ((NameCallback) callback).setName(name);
            } else if (callback instanceof PasswordCallback) {
                ((PasswordCallback) callback).setPassword(password.toCharArray());
            }
        }
    }
}
