// Stand-in for the engine's sign-in: accepts only the name="password" pairs listed in its JAAS entry.
package login;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.*;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class ListedUsersLoginModule implements LoginModule {
    private CallbackHandler handler;
    private Map<String, ?> users;

    public void initialize(final Subject subject, final CallbackHandler handler, final Map<String, ?> sharedState,
            final Map<String, ?> options) {
        this.handler = handler;
        this.users = options;
    }

    public boolean login() throws LoginException {
        final NameCallback name = new NameCallback("name");
        final PasswordCallback password = new PasswordCallback("password", false);
        try {
            handler.handle(new Callback[] {name, password});
        } catch (final Exception e) {
            throw new LoginException(e.toString());
        }
        if (!new String(password.getPassword()).equals(users.get(name.getName()))) {
            throw new FailedLoginException("Unknown user or wrong password: " + name.getName());
        }
        return true;
    }

    public boolean commit() { return true; }
    public boolean abort() { return true; }
    public boolean logout() { return true; }
}
