# Erases the C001 eflash: every word of the first 4 KiB back to 0xffffffff.
mww 0x20000000 0xffffffff 1024
