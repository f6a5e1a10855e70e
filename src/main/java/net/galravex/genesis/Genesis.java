package net.galravex.genesis;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common start shared by the three loaders; each calls {@link #init()} before the network and
 * the commands are set up.
 */
public final class Genesis {

    private static final Logger LOGGER = LoggerFactory.getLogger("genesis/Genesis");

    private Genesis() {}

    public static void init() {
        LOGGER.info("[Genesis] Common init");
    }
}
