/*
 * Announces host-created objects to the Dart side. newInstance first registers the object with the
 * registrar's InstanceManager, then sends the new identifier on the type's pigeon_newInstance
 * channel, and the reply is routed by replyKind to the callback.
 */
package app.channel;

import collect.Lists;

public class ProxyApi {
    public final ApiRegistrar registrar;
    public final String name;
    public final int replyKind;

    public ProxyApi(ApiRegistrar registrar, String name, int replyKind) {
        this.registrar = registrar;
        this.name = name;
        this.replyKind = replyKind;
    }

    public void newInstance(Object instance, ResultCallback callback) {
        long identifier = registrar.instanceManager.addHostCreatedInstance(instance);
        registrar.engine.send(ApiRegistrar.PREFIX + name + ".pigeon_newInstance",
                Lists.listOf(new Object[]{identifier}), new ChannelDispatcher(replyKind, callback));
    }
}
