/*
 * Chainable builder setting width, height, padding and gravity before build returns a LayoutSpec.
 */
package unnamed;

public interface LeaderboardBuilder {
    LeaderboardBuilder withWidth(int width);

    LeaderboardBuilder withHeight(int height);

    LeaderboardBuilder withPadding(int padding);
    LeaderboardBuilder withGravity(int gravity);
    LayoutSpec build();
}
