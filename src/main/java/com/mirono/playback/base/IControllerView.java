/*
 * Empty interface with no members.
 */
package com.mirono.playback.base;

public interface IControllerView {
}
