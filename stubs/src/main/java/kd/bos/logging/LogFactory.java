/*
 * Stand-in of the host platform: loggers writing to java.util.logging, with {} filled in.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return getLog(type.getName());
    }

    public static Log getLog(String name) {
        Logger logger = Logger.getLogger(name);
        return new Log() {
            @Override
            public void debug(String message, Object... args) {
                log(Level.FINE, message, args);
            }

            @Override
            public void info(String message, Object... args) {
                log(Level.INFO, message, args);
            }

            @Override
            public void warn(String message, Object... args) {
                log(Level.WARNING, message, args);
            }

            @Override
            public void error(String message, Object... args) {
                log(Level.SEVERE, message, args);
            }

            @Override
            public void error(Throwable e) {
                logger.log(Level.SEVERE, String.valueOf(e), e);
            }

            private void log(Level level, String message, Object... args) {
                if (!logger.isLoggable(level)) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                String text = String.valueOf(message);
                int i = 0;
                int from = 0;
                Throwable thrown = null;
                for (int at = text.indexOf("{}"); at >= 0; at = text.indexOf("{}", from)) {
                    sb.append(text, from, at).append(args != null && i < args.length ? args[i++] : "{}");
                    from = at + 2;
                }
                sb.append(text.substring(from));
                if (args != null && args.length > i && args[args.length - 1] instanceof Throwable) {
                    thrown = (Throwable) args[args.length - 1];
                }
                logger.log(level, sb.toString(), thrown);
            }
        };
    }
}
