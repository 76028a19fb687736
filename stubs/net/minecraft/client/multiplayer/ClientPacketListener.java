package net.minecraft.client.multiplayer;

/** Stand-in for the client's connection to a server: each join makes a new one. */
public final class ClientPacketListener {}
