/*
 * Sends a timestamp and label through the host's session client. The first time it runs with no
 * client set, it builds one from the host's config and the given session.
 */
package unnamed;

public final class DeferredSessionRunnable implements Runnable {
   public long timestamp;
   public String label;
   public SessionInfo session;
   public SessionHost host;

   public DeferredSessionRunnable(SessionHost host, SessionInfo session, long timestamp, String label) {
      this.host = host;
      this.session = session;
      this.timestamp = timestamp;
      this.label = label;
   }

   @Override
   public final void run() {
      // Create the session client lazily on first use
      if (SessionHost.getSessionClient(this.host) == null) {
         SessionClientBuilder builder = SessionClientBuilder.newInstance();
         builder.initialize(SessionHost.getConfig(this.host), this.session);
         SessionHost.setSessionClient(this.host, builder.build());
      }

      // The client is read again from the host, so this covers both a client just built and one
      // that already existed.
      SessionHost.getSessionClient(this.host).send(this.timestamp, this.label);
   }
}
