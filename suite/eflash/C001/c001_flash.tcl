# C001 eflash script: the generated eflash.tcl starts with these lines.
reset halt
