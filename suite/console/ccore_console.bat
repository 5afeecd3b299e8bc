@echo off
::first_open
set PATH=%PATH%
echo C*Core tool-chain console
echo PATH=%PATH%
