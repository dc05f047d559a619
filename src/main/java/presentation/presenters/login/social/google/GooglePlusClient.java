/*
 * Marker interface that adds nothing to SocialClient beyond its name.
 */
package presentation.presenters.login.social.google;

import presentation.presenters.login.social.SocialClient;

public interface GooglePlusClient<C> extends SocialClient<C> {

}
