package com.midero.upgrade_package_new.lib.obj;

/**
 * The "app" part of a ROM reply; nothing reads its fields.
 */
public class KbRomAppObject {
}
