/*
 * Declares an empty class with no members or behavior.
 */
package presentation.presenters.login.social;

public class SocialClientFactory {
}
