// Stand-in for China Mobile's billing SDK (cn.cmgame): base of the handlers that read and write one field of an XmlResource.
package cn.cmgame.sdk.handler;

public abstract class FieldHandler {
}
