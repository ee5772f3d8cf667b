/*
 * LeaderboardBuilder whose setters ignore their argument and return a new EmptyNodeFactory, so any
 * chain of calls ends with build() giving an EmptyNode.
 */
package unnamed;

public final class EmptyNodeFactory implements LeaderboardBuilder {
   /**
    * The value is discarded, and no state carries over to the returned builder.
    */
   @Override
   public final LeaderboardBuilder withWidth(int value) {
      return new EmptyNodeFactory();
   }

   @Override
   public final LeaderboardBuilder withHeight(int value) {
      return new EmptyNodeFactory();
   }

   @Override
   public final LeaderboardBuilder withPadding(int value) {
      return new EmptyNodeFactory();
   }

   @Override
   public final LeaderboardBuilder withGravity(int value) {
      return new EmptyNodeFactory();
   }

   @Override
   public final Node build() {
      return new EmptyNode();
   }
}
